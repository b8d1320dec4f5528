// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.unethicalite.api.coords;
import lombok.Value;
import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

/**
 * A tile in the loaded scene, counted from the scene's base.
 */
@Value
public class ScenePoint {
    int x;
    int y;
    int plane;

    public static ScenePoint fromWorld(WorldPoint point) {
        Client client = Static.getClient();
        return new ScenePoint(point.getX() - client.getBaseX(), point.getY() - client.getBaseY(), point.getPlane());
    }
}
