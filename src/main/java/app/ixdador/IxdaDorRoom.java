/*
 * Room subclass that adds a mutable integer counter. addRemaining adjusts it by any amount, and
 * decrementRemaining lowers it by one with no floor at zero. A factory snaps the base point down
 * to its 16-tile grid corner, e.g. x 3205 becomes 3200.
 */
package app.ixdador;

import lombok.Getter;
import lombok.Setter;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;

@Getter
@Setter
public class IxdaDorRoom extends Room {
    private int remaining;

    public IxdaDorRoom(WorldPoint base, Point indices) {
        super(base, indices);
    }

    public static IxdaDorRoom createAlignedCounted(WorldPoint base, Point indices) {
        var alignedPoint = base.dx(-(base.getX() % 16))
                .dy(-(base.getY() % 16));
        return new IxdaDorRoom(alignedPoint, indices);
    }

    public void addRemaining(int i) {
        this.remaining += i;
    }

    public void decrementRemaining() {
        remaining--;
    }
}
