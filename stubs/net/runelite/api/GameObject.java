// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.api;
import net.runelite.api.coords.WorldPoint;

public class GameObject extends TileObject {
    public GameObject(int id, WorldPoint worldLocation) {
        super(id, worldLocation);
    }
}
