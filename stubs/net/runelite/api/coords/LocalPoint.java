// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.api.coords;
import lombok.Value;
import net.runelite.api.Client;

/**
 * A point in the loaded scene, 128 units a tile, at the tile's centre.
 */
@Value
public class LocalPoint {
    int x;
    int y;

    /**
     * Never null here; RuneLite gives null for a point outside the loaded scene.
     */
    public static LocalPoint fromWorld(Client client, WorldPoint point) {
        return new LocalPoint((point.getX() - client.getBaseX()) * 128 + 64, (point.getY() - client.getBaseY()) * 128 + 64);
    }
}
