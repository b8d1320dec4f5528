// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.unethicalite.api.movement;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public class Reachable {
    public static boolean isObstacle(WorldPoint point) {
        return Static.getClient().getObstacles().contains(point);
    }
}
