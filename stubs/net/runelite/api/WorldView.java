// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.api;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import net.runelite.api.coords.WorldPoint;

/**
 * The loaded part of the world; tiles that block sight and movement are obstacles.
 */
@RequiredArgsConstructor
public class WorldView {
    private final Set<WorldPoint> obstacles;

    public boolean isObstacle(WorldPoint point) {
        return obstacles.contains(point);
    }
}
