// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.api;
import lombok.Getter;
import lombok.Setter;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;

/**
 * A player or NPC in the scene.
 */
@Getter
@Setter
public abstract class Actor implements Locatable {
    private String name;
    private WorldPoint worldLocation;
    private int animation = -1;
    private Actor interacting;
    private boolean dead;
    private boolean moving;
    private int size = 1;

    protected Actor(String name, WorldPoint worldLocation) {
        this.name = name;
        this.worldLocation = worldLocation;
    }

    public WorldArea getWorldArea() {
        return new WorldArea(worldLocation, size, size);
    }
}
