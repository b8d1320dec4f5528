// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.api;
import net.runelite.api.coords.WorldPoint;

/**
 * An object lying flat on the floor of a tile.
 */
public class GroundObject extends TileObject {
    public GroundObject(int id, WorldPoint worldLocation) {
        super(id, worldLocation);
    }
}
