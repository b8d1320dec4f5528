/*
 * Steers the local player away from dangerous tiles during a boss fight by setting a movement
 * destination from executeStep. executeStep first keeps a movement whose path is already clear.
 * Otherwise it escapes a hazardous floor or the boss's footprint through findSafeSpot, or backs
 * away from the nearest NPC with an id in tornadoIds through findSafeTile, whose recursive
 * bestRoute walks rate routes by their closest approach to such an NPC. Tile checks use
 * isSafeFloor, isCoveredByNpc and isWithinBounds, which read the shared task context. Spawned
 * tornado-id NPCs go to the avoidance handler, whose cooldown and engaged state feed the decision.
 */
package app.ixdador;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.squire.client.plugins.fw.TaskDesc;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.HeadIcon;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Tile;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.commons.Predicates;
import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.scene.Tiles;
import net.unethicalite.client.Static;

@TaskDesc(name = "Escaping hazard", priority = 8, register = true)
@Singleton
public class HazardEscapeTask extends PrayerSwitchTask implements TileSource {
    /**
     * Receives matching NPCs from onNpcSpawned; its engaged flag decides whether the player backs
     * away from an attacker that is not yet within flee distance.
     */
    private final AvoidanceHandler avoidance;

    @Inject
    public HazardEscapeTask(TaskContext context, AvoidanceHandler avoidance) {
        super(context, new TaskCategory[]{TaskCategory.BOSS_FIGHT});
        this.avoidance = avoidance;
    }

    @Override
    public boolean executeStep() {
        Player player = Players.getLocal();
        if(player == null) {
            return false;
        }
        final WorldPoint currentDestination = Movement.getDestination();
        final NPC attackingNpc = getNearestAttacker(player.getWorldLocation());

        final boolean currentCovered = isCoveredByNpc(player.getWorldLocation());
        // 999 is used when there is no attacker, far above either flee distance, so npcInRange
        // stays false.
        final int npcDistance = attackingNpc != null ? attackingNpc.getWorldLocation().distanceTo(player.getWorldLocation()) : 999;

        boolean safeBossFight = context.getConfig().safeBossFight();
        // Safe mode widens the flee trigger from 2 to 3 tiles.
        final int fleeDistance = safeBossFight ? 3 : 2;

        boolean npcInRange = attackingNpc != null && npcDistance <= fleeDistance;
        // True when isSafeFloor rejects the player's current tile.
        final boolean currentHazardous = !isSafeFloor(player.getWorldLocation());

        // Don't move if path to current destination is safe
        if(currentDestination != null && player.getInteracting() == null && player.isMoving() && !currentDestination.equals(player.getWorldLocation())) {
            // pathBetween returns tiles ordered from the destination back to the player. Any
            // hazardous or covered tile on it makes the path unsafe, and the code goes on to
            // choose a new target.
            final boolean currentPathSafe = isPathSafe(pathBetween(currentDestination, player.getWorldLocation()));
            if(currentPathSafe) {
                return false;
            }
        }

        if(currentHazardous || currentCovered) {
            final WorldPoint safeSpot = findSafeSpot(player.getWorldLocation());

            boolean canMoveHomeTile = currentCovered || avoidance.getCooldown() > context.getNpcState().getLastHit() + 3;
            // Reissuing is skipped only when the spot equals the current destination and the
            // player is already moving, so the same destination is not set again every step.
            if(safeSpot != null && (!safeSpot.equals(currentDestination) || !player.isMoving())) {
                // move to the nearest safe spot
                final ScenePoint sp = ScenePoint.fromWorld(safeSpot);
                Movement.setDestination(sp.getX(), sp.getY());
                return true;
            }
        }

        if(attackingNpc != null) {
            // ranged head icon while no weapon is equipped
            final HeadIcon protHead = context.getNpcState().getHeadIcon();
            // When protecting, the player moves only if the attacker is within flee distance.
            boolean protecting = protHead == HeadIcon.RANGED && Equipment.fromSlot(EquipmentInventorySlot.WEAPON) == null && !safeBossFight;
            final WorldPoint safeSpot = findSafeTile(player.getWorldLocation());
            if(safeSpot != null) {
                final int distanceToSafe = attackingNpc.getWorldLocation().distanceTo(safeSpot);
                // Moves when the attacker is within flee distance. It also moves when not
                // protecting and the handler is engaged, if the chosen tile is farther from the
                // attacker than the player is now. Example: npcDistance 4 and distanceToSafe 6
                // moves, while distanceToSafe 4 does not.
                if(npcInRange || (!protecting && avoidance.isEngaged() && distanceToSafe > npcDistance)) {
                    final ScenePoint sp = ScenePoint.fromWorld(safeSpot);
                    Movement.setDestination(sp.getX(), sp.getY());
                    return true;
                }
            }
        }

        // False means no destination was set on this step.
        return false;
    }

    /**
     * Both loop branches return false on the first hazardous or covered tile, including the very
     * first, so the start flags only ever clear. The path must be non-empty because get(0) is read
     * first; pathBetween always returns at least two points.
     */
    public boolean isPathSafe(List<WorldPoint> path) {
        boolean startCovered = isCoveredByNpc(path.get(0));
        boolean startHazardous = !isSafeFloor(path.get(0));

        for (var wp : path) {
            boolean hazardous = !isSafeFloor(wp);
            boolean covered = isCoveredByNpc(wp);
            if(startHazardous && !hazardous) {
                startHazardous = false;
            } else if(hazardous) {
                return false;
            }

            if(startCovered && !covered) {
                startCovered = false;
            } else if(covered) {
                return false;
            }
        }

        // The end of the path must be clear of the boss and of hazards
        return !isCoveredByNpc(path.get(path.size() -1)) && isSafeFloor(path.get(path.size() -1));
    }

    /**
     * Walks from start toward end one tile at a time, diagonally until one axis lines up and then
     * straight, capped at 100 steps. It returns the tiles reversed so the list begins at end.
     * Example: start (0,0) and end (3,1) give (3,1), (2,1), (1,1), (0,0). When start equals end,
     * the list holds just those two equal points.
     */
    public List<WorldPoint> pathBetween(WorldPoint end, WorldPoint start) {
        WorldPoint cur = start;
        int iter = 0;
        List<WorldPoint> out = new LinkedList<>();
        out.add(start);
        while(!(cur = cur.dx((int)Math.signum(end.getX() - cur.getX()))
                .dy((int)Math.signum(end.getY() - cur.getY()))).equals(end) && iter++ < 100){
            out.add(cur);
        }
        out.add(end);
        Collections.reverse(out);
        return out;
    }

    /**
     * True for a missing tile, a tile with no ground object, or a ground object whose id is in
     * safeFloorIds. Callers treat true as a tile they may stand on.
     */
    public boolean isSafeFloor(WorldPoint point) {
        Tile t = Tiles.getAt(point);
        if(t == null) {
            return true;
        }
        var obj = t.getGroundObject();
        if(obj == null) {
            return true;
        }
        return NpcIdFilters.safeFloorIds.contains(obj.getId());
    }

    /**
     * True when the point lies inside the area occupied by the NPC held in the context's prayer
     * state. False when no state or no NPC is set.
     */
    public boolean isCoveredByNpc(WorldPoint point) {
        final NpcPrayerState prayerState = context.getNpcState();
        if(prayerState == null) {
            return false;
        }

        final NPC attacker = prayerState.getNpc();
        if(attacker == null) {
            return false;
        }

        final List<WorldPoint> points = attacker.getWorldArea().toWorldPointList();
        return points.contains(point);
    }

    /**
     * The allowed square starts two tiles in from the room base and spans 12 tiles per side,
     * inclusive. Example: base (100, 200) allows x 102 to 113 and y 202 to 213. Returns false when
     * there is no encounter.
     */
    public boolean isWithinBounds(WorldPoint searchPoint) {
        final Encounter encounter = context.getEncounter();
        if(encounter == null) {
            return false;
        }

        final Room room = encounter.getRoom();
        int startX = room.getBaseX() + 2;
        int startY = room.getBaseY() + 2;
        int endX = startX + 11;
        int endY = startY + 11;

        return searchPoint.getX() >= startX && searchPoint.getY() >= startY
                && searchPoint.getX() <= endX && searchPoint.getY() <= endY;
    }

    /**
     * Searches square rings of growing radius, up to 12, around startPoint and never tests
     * startPoint itself. It returns the first tile that passes the same three checks as isSafe.
     * Within a ring, dx and then dy run from low to high, so the match with the lowest x, then the
     * lowest y, wins.
     */
    public WorldPoint findSafeSpot(WorldPoint startPoint) {
        if(startPoint == null) {
            return null;
        }

        for (int radius = 1; radius <= 12; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dy = -radius; dy <= radius; dy++) {
                    // Only check the ring at this radius
                    if (Math.abs(dx) != radius && Math.abs(dy) != radius) {
                        continue;
                    }

                    final WorldPoint candidate = startPoint.dx(dx).dy(dy);

                    if(isWithinBounds(candidate) && isSafeFloor(candidate) && !isCoveredByNpc(candidate)) {
                        return candidate;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Builds a route in each of the eight directions and picks the end tile whose route kept the
     * greatest minimum distance to a tornado-id NPC. Ends equal to startPoint are dropped, so the
     * result is null when every route fails on its first step. The comparison reads the boss NPC
     * from the prayer state.
     */
    public WorldPoint findSafeTile(WorldPoint startPoint) {
        List<AbstractMap.SimpleEntry<WorldPoint, Integer>> results = new LinkedList<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                results.add(bestRoute(new AbstractMap.SimpleEntry<>(startPoint, 999), dx, dy));
            }
        }

        Comparator<AbstractMap.SimpleEntry<WorldPoint, Integer>> safeComparator = Comparator.comparingInt(AbstractMap.SimpleEntry::getValue);
        safeComparator.thenComparing(Comparator.comparingInt(w -> (int)w.getKey().distanceToHypotenuse(startPoint)));
        final NpcPrayerState bossInfo = context.getNpcState();
        Comparator<AbstractMap.SimpleEntry<WorldPoint, Integer>> bossComparator = safeComparator.thenComparing(Comparator.comparingInt(w -> (int)w.getKey().distanceToHypotenuse(bossInfo.getNpc().getWorldLocation())));
        // max keeps the highest value, so on a tie the tile farther from the boss wins.
        final AbstractMap.SimpleEntry<WorldPoint, Integer> result = results.stream().filter(Objects::nonNull)
                .filter(w -> !w.getKey().equals(startPoint)).max(bossComparator).orElse(null);
        return result != null ? result.getKey() : null;
    }

    /**
     * Extends the route one tile in the given direction and recurses. A straight move also
     * branches into both diagonals that share its axis, while a diagonal keeps only its own
     * direction. Each entry carries the smallest rounded distance to the nearest tornado-id NPC
     * seen so far, seeded at 999. The call returns entry itself when the next tile fails a check;
     * otherwise it returns the best branch result, with ties going to the tile farther from this
     * entry.
     */
    private AbstractMap.SimpleEntry<WorldPoint, Integer> bestRoute(AbstractMap.SimpleEntry<WorldPoint, Integer> entry, int xDir, int yDir) {
        if(xDir == 0 && yDir == 0) {
            return null;
        }

        WorldPoint next = entry.getKey().dx(xDir).dy(yDir);

        // Stop extending once the next tile is no longer safe
        if(isCoveredByNpc(next) || !isSafeFloor(next) || !isWithinBounds(next)) {
            return entry;
        }

        var attacker = getNearestAttacker(next);
        int path = attacker != null ? (int)attacker.getWorldLocation().distanceToHypotenuse(next) : 999;

        // Keeps the running minimum. Example: entry 5 and this tile 3 gives 3, so a route is rated
        // by its closest approach.
        path = path < entry.getValue() ? path : entry.getValue();
        AbstractMap.SimpleEntry<WorldPoint, Integer> newEntry = new AbstractMap.SimpleEntry<>(next, path);
        List<AbstractMap.SimpleEntry<WorldPoint, Integer>> subEntries = new LinkedList<>();
        subEntries.add(bestRoute(newEntry, xDir, yDir));
        if(xDir == 0) {
            subEntries.add(bestRoute(newEntry, 1, yDir));
            subEntries.add(bestRoute(newEntry, -1, yDir));
        }
        if(yDir == 0) {
            subEntries.add(bestRoute(newEntry, xDir, 1));
            subEntries.add(bestRoute(newEntry, xDir, -1));
        }
        Comparator<AbstractMap.SimpleEntry<WorldPoint, Integer>> safeComparator = Comparator.<AbstractMap.SimpleEntry<WorldPoint, Integer>>comparingInt(AbstractMap.SimpleEntry::getValue)
                .thenComparing(Comparator.comparingInt(w -> (int)w.getKey().distanceToHypotenuse(entry.getKey())));
        return subEntries.stream().filter(t -> t != null).max(safeComparator).orElse(null);
    }

    /**
     * Returns the NPC nearest to startPoint whose id is in tornadoIds, or null when there is none.
     */
    public NPC getNearestAttacker(WorldPoint startPoint) {
        return NPCs.getNearest(startPoint, n -> NpcIdFilters.tornadoIds.contains(n.getId()));
    }


    @Subscribe
    public void onNpcSpawned(NpcSpawned evt) {
        // Only ids in tornadoIds are handed to the avoidance handler.
        if(NpcIdFilters.tornadoIds.contains(evt.getNpc().getId())) {
            avoidance.track(evt.getNpc());
        }
    }

    /**
     * Returns the location of each object whose id is in hazardObjectIds, moved three tiles toward
     * the room centre. The list is empty when there is no encounter or no local player.
     */
    public List<WorldPoint> getHazardTiles() {
        final Encounter encounter = context.getEncounter();
        if(encounter == null) {
            return Collections.emptyList();
        }

        final var center = encounter.getRoom().getCenter();
        final var local = Static.getClient().getLocalPlayer();
        if(local == null) {
            return Collections.emptyList();
        }

        List<TileObject> tiles = TileObjects.getAll(t -> Predicates.ids(NpcIdFilters.hazardObjectIds).test(t));

        int originX = center.getX(), originY = center.getY();
        return tiles.stream().map(t -> {
            WorldPoint tempPoint = t.getWorldLocation();
            // Objects more than 3 tiles from the centre in x shift 3 toward it in x. Otherwise y
            // is checked. Example: originX 50 and x 55 gives 52.
            if(tempPoint.getX() > originX + 3) {
                return tempPoint.dx(-3);
            } else if(tempPoint.getX() < originX - 3) {
                return tempPoint.dx(3);
            }

            if(tempPoint.getY() > originY + 3) {
                return tempPoint.dy(-3);
            }

            // Objects within three tiles of the centre in x, and not more than three above it in
            // y, land here and gain 3 in y.
            return tempPoint.dy(3);
        }).collect(Collectors.toList());
    }

    /**
     * Combines the same three checks that findSafeSpot applies to each candidate.
     */
    public boolean isSafe(WorldPoint point) {
        return isWithinBounds(point) && isSafeFloor(point) && !isCoveredByNpc(point);
    }

}
