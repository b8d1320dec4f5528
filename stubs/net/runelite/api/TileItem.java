// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.api;
import lombok.Getter;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.scene.Tiles;
import net.unethicalite.client.Static;

/**
 * An item lying on the ground.
 */
@Getter
public class TileItem implements Identifiable, Locatable {
    private final int id;
    private final WorldPoint worldLocation;

    public TileItem(int id, WorldPoint worldLocation) {
        this.id = id;
        this.worldLocation = worldLocation;
    }

    public Tile getTile() {
        return Tiles.getAt(worldLocation);
    }

    public void interact(String action) {
        Static.getClient().record("interact", this, action);
    }
}
