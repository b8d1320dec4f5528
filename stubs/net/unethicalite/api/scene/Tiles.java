// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.unethicalite.api.scene;
import net.runelite.api.Tile;
import net.runelite.api.coords.WorldPoint;

public class Tiles {
    /**
     * The stand-in scene has no edge, so every point has a tile.
     */
    public static Tile getAt(WorldPoint point) {
        return new Tile(point);
    }
}
