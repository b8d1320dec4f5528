// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.api.coords;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import net.runelite.api.WorldView;

/**
 * A rectangle of tiles from its south-west corner.
 */
@Getter
public class WorldArea {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final int plane;

    public WorldArea(WorldPoint southWest, int width, int height) {
        this.x = southWest.getX();
        this.y = southWest.getY();
        this.plane = southWest.getPlane();
        this.width = width;
        this.height = height;
    }

    /**
     * From the south-west tile up to, not including, the north-east corner point.
     */
    public WorldArea(WorldPoint southWest, WorldPoint northEast) {
        this(southWest, northEast.getX() - southWest.getX(), northEast.getY() - southWest.getY());
    }

    public boolean contains(WorldPoint point) {
        return point.getPlane() == plane && point.getX() >= x && point.getX() < x + width
                && point.getY() >= y && point.getY() < y + height;
    }

    public int distanceTo(WorldPoint point) {
        return closestTo(point).distanceTo(point);
    }

    public WorldPoint getCenter() {
        return new WorldPoint(x + width / 2, y + height / 2, plane);
    }

    public List<WorldPoint> toWorldPointList() {
        List<WorldPoint> points = new ArrayList<>();
        for (int dx = 0; dx < width; dx++) {
            for (int dy = 0; dy < height; dy++) {
                points.add(new WorldPoint(x + dx, y + dy, plane));
            }
        }
        return points;
    }

    public boolean hasLineOfSightTo(WorldView view, WorldPoint point) {
        return hasLineOfSightTo(view, point.toWorldArea());
    }

    /**
     * True on the same plane when no obstacle lies on the straight line between the closest tiles.
     */
    public boolean hasLineOfSightTo(WorldView view, WorldArea other) {
        if (other.plane != plane) {
            return false;
        }
        WorldPoint from = closestTo(other.getCenter());
        WorldPoint to = other.closestTo(from);
        int dx = to.getX() - from.getX();
        int dy = to.getY() - from.getY();
        int steps = Math.max(Math.abs(dx), Math.abs(dy));
        // Only the tiles strictly between the two closest tiles are tested, each rounded onto the
        // straight line, against the view's obstacle set. The real client traces collision flags
        // instead, so there a wall on a tile's edge also blocks sight.
        for (int i = 1; i < steps; i++) {
            WorldPoint step = from.dx(Math.round((float) dx * i / steps)).dy(Math.round((float) dy * i / steps));
            if (view.isObstacle(step)) {
                return false;
            }
        }
        return true;
    }

    private WorldPoint closestTo(WorldPoint point) {
        return new WorldPoint(Math.max(x, Math.min(point.getX(), x + width - 1)),
                Math.max(y, Math.min(point.getY(), y + height - 1)), plane);
    }
}
