/*
 * Models one 16x16-tile square of the world, identified by its south-west corner and by grid
 * indices, with a discovered flag and an optional MonsterFilter. The factory and containsPoint
 * both snap a point down to a multiple of 16 on each axis, so any two points in the same square
 * map to the same base. The index helpers treat (3,3) as the grid centre: isEdgeIndex, isDoorway
 * and getManhattanDistance measure from it, and isAdjacentTo compares indices only. Lombok @Data
 * generates accessors, toString, equals and hashCode over all four fields.
 */
package app.ixdador;

import com.google.inject.Inject;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Setter;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;

@Data
@EqualsAndHashCode
public class Room
{
    private final WorldPoint base;
    private final Point indices;
    private boolean discovered;

    @Setter
    private MonsterFilter ixdaDor = null;

    @Inject
    public Room(WorldPoint base, Point indices)
    {
        this.base = base;
        this.indices = indices;
    }

    public int getIndicesX()
    {
        // Returns -1 when no indices were given, while the other index methods dereference indices
        // directly.
        return this.indices != null ? this.indices.getX() : -1;
    }

    public int getBaseX(){
        return this.base.getX();
    }

    public int getBaseY()
    {
        return this.base.getY();
    }

    @SuppressWarnings("unused")
    public int getBaseY2()
    {
        return this.base.getY();

    }

    public boolean containsPoint(WorldPoint point)
    {
        // For example, (3213, 9631) becomes (3200, 9616), which matches a room whose base was
        // aligned the same way.
        var alignedPoint = point.dx(-(point.getX() % 16))
                .dy(-(point.getY() % 16));

        return alignedPoint.equals(this.base);
    }

    public WorldPoint getCenter()
    {
        // An offset of 8 on each axis lands on the middle tile of the 16-tile square.
        return this.base.dx(8)
                .dy(8);
    }

    public boolean isEdgeIndex()
    {
        // This is true for every index except exactly (3,3).
        return !(this.indices.getX() == 3 && this.indices.getY() == 3);
    }

    public boolean isDoorway()
    {
        var points = this.getIndices();
        int x = points.getX();
        int y = points.getY();
        int centreIndex = 3;

        // One coordinate must be a multiple of 6 and the other within one of 3. For example,
        // (0,2), (6,4) and (3,0) qualify, but (0,0) does not, since 0 is three away from 3.
        var isVerticalDoorway = x % 6 == 0 && Math.abs(y - centreIndex) <= 1;
        var isHorizontalDoorway = y % 6 == 0 && Math.abs(x - centreIndex) <= 1;

        return isVerticalDoorway || isHorizontalDoorway;
    }

    public WorldArea getWorldArea() {
        return new WorldArea(base, base.dx(16).dy(16));
    }

    public static Room createAligned(WorldPoint point, Point index)
    {
        var alignedPoint = point.dx(-(point.getX() % 16))
                .dy(-(point.getY() % 16));

        return new Room(alignedPoint, index);
    }

    public int getManhattanDistance()
    {
        int centre = 3;
        // For example, indices (5,1) give 2 + 2 = 4.
        return Math.abs(indices.getX() - centre) + Math.abs(indices.getY() - centre);
    }

    public void setDiscovered(boolean discovered)
    {
        this.discovered = discovered;
    }

    @SuppressWarnings("unused")
    public void reset()
    {
        this.discovered = false;
        this.ixdaDor = null;
    }

    public boolean isAdjacentTo(Room other)
    {
        var thisPoint = getIndices();
        var thisX = thisPoint.getX();
        var thisY = thisPoint.getY();

        var otherPoint = other.getIndices();
        var otherX = otherPoint.getX();
        var otherY = otherPoint.getY();

        // Adjacency is orthogonal only, so diagonal neighbours and identical indices return false.
        return (thisX == otherX && Math.abs(thisY - otherY) == 1) ||
                (thisY == otherY && Math.abs(thisX - otherX) == 1);
    }

    public int getDistanceToPlayer() {
        WorldPoint roomCenter = this.getCenter();
        // This measures from the room's centre tile to the local player's position.
        return roomCenter.distanceTo(Players.getLocal());
    }
}
