// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.api.coords;
import lombok.Value;
import net.runelite.api.Locatable;

@Value
public class WorldPoint implements Locatable {
    int x;
    int y;
    int plane;

    @Override
    public WorldPoint getWorldLocation() {
        return this;
    }

    public WorldPoint dx(int dx) {
        return new WorldPoint(x + dx, y, plane);
    }

    public WorldPoint dy(int dy) {
        return new WorldPoint(x, y + dy, plane);
    }

    /**
     * Tiles apart along the longer axis; another plane is out of reach.
     */
    @Override
    public int distanceTo(Locatable other) {
        WorldPoint point = other.getWorldLocation();
        if (point.plane != plane) {
            return Integer.MAX_VALUE;
        }
        return Math.max(Math.abs(point.x - x), Math.abs(point.y - y));
    }

    public double distanceToHypotenuse(WorldPoint other) {
        return Math.hypot(other.x - x, other.y - y);
    }

    public WorldArea toWorldArea() {
        return new WorldArea(this, 1, 1);
    }
}
