/*
 * Models the maze as a fixed 7 by 7 array of rooms, built once from the player's position on
 * entry, and holds the route and target room of the walk in progress. The constructor aligns the
 * entry point to a room base and lays every other room at whole 16-tile offsets from it. getRoomAt
 * reverses that arithmetic, so any point inside the grid's 112-tile square maps to its room and
 * any point outside maps to null. TaskContext writes the route and target when it walks, and
 * clears them when the player reaches the target.
 */
package app.ixdador;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;
import net.runelite.api.Player;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;

/**
 * The maze: a 7 by 7 grid of 16-tile rooms around the start room at indices (3, 3), with the route
 * and target room of the walk in progress.
 */
public class Encounter {
    private static final int SIZE = 7;
    private static final int CENTRE = 3;
    private static final int ROOM_SIZE = 16;

    @Getter
    private final IxdaDorRoom[][] grid = new IxdaDorRoom[SIZE][SIZE];
    @Getter
    @Setter
    private List<Room> route = new ArrayList<>();
    @Setter
    private Room targetRoom;

    public Encounter(WorldPoint start) {
        // Taking the base from the room aligned to the entry point puts every other room's base a
        // whole number of rooms away from it.
        WorldPoint base = IxdaDorRoom.createAlignedCounted(start, null).getBase();
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                // For example, x = 0 and y = 6 place the room 48 tiles west and 48 tiles north of
                // the start room's base.
                grid[x][y] = IxdaDorRoom.createAlignedCounted(
                        base.dx((x - CENTRE) * ROOM_SIZE).dy((y - CENTRE) * ROOM_SIZE), new Point(x, y));
            }
        }
    }

    public IxdaDorRoom getStartRoom() {
        return grid[CENTRE][CENTRE];
    }

    /**
     * The room the local player stands in; outside the grid, an aligned room without indices.
     */
    public IxdaDorRoom getRoom() {
        Player local = Players.getLocal();
        if (local == null) {
            return null;
        }
        IxdaDorRoom room = getRoomAt(local.getWorldLocation());
        // Outside the grid this builds a fresh aligned room on each call, so callers still get a
        // room rather than null.
        return room != null ? room : IxdaDorRoom.createAlignedCounted(local.getWorldLocation(), null);
    }

    public IxdaDorRoom getRoomAt(WorldPoint point) {
        WorldPoint base = getStartRoom().getBase();
        // floorDiv rounds toward minus infinity, so a point 5 tiles west of the base gives -1 + 3
        // = 2, not 3 as plain division would.
        int x = Math.floorDiv(point.getX() - base.getX(), ROOM_SIZE) + CENTRE;
        int y = Math.floorDiv(point.getY() - base.getY(), ROOM_SIZE) + CENTRE;
        // Indices outside 0..6 mean the point lies beyond the grid.
        return x >= 0 && y >= 0 && x < SIZE && y < SIZE ? grid[x][y] : null;
    }

    public List<Room> getNeighbours(Room room) {
        // Scans all 49 rooms and keeps those that Room.isAdjacentTo accepts.
        return findRooms(room::isAdjacentTo);
    }

    public List<Room> findRooms(Predicate<Room> filter) {
        return Arrays.stream(grid).flatMap(Arrays::stream).filter(filter)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    public boolean contains(WorldPoint point) {
        return getRoomAt(point) != null;
    }

    /**
     * True only when every room in the grid has been marked discovered.
     */
    public boolean isCompleted() {
        return findRooms(room -> !room.isDiscovered()).isEmpty();
    }

    public Optional<Room> getTargetRoom() {
        return Optional.ofNullable(targetRoom);
    }
}
