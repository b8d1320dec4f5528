/*
 * Tests the rules the boss fight rests on. It checks which tiles count as inside the arena and as
 * safe, how paths between tiles are laid out and judged, how the boss's prayer state toggles and
 * reads its overhead icon and a varbit, and when food is eaten during the fight. Each test starts
 * a boss fight through PluginTest and calls HazardEscapeTask or the NpcPrayerState that
 * TaskContext keeps.
 */
package app.ixdador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.runelite.api.GroundObject;
import net.runelite.api.HeadIcon;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.runelite.api.Skill;
import net.runelite.api.coords.WorldPoint;
import org.junit.jupiter.api.Test;

/**
 * The rules the fight jobs rest on: safe tiles and paths, the arena's bounds, the boss's prayer
 * state, and when to eat.
 */
class FightRulesTest extends PluginTest {

    @Test
    void safeTilesLieInTheArenaOffHazardsAndOutFromUnderTheBoss() {
        startBossFight();
        HazardEscapeTask hazards = get(HazardEscapeTask.class);
        WorldPoint base = context.getEncounter().getStartRoom().getBase();
        // The bounds run from 2 to 13 tiles past the start room's base on both axes, so (2, 2) and
        // (13, 13) are inside.
        assertTrue(hazards.isWithinBounds(base.dx(2).dy(2)) && hazards.isWithinBounds(base.dx(13).dy(13)));
        // (2, 1) falls one tile short on y, and (14, 13) one tile past on x.
        assertFalse(hazards.isWithinBounds(base.dx(2).dy(1)) || hazards.isWithinBounds(base.dx(14).dy(13)));

        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                // Lays a 3 by 3 block around START in which only the south-west corner, where dx +
                // dy = -2, gets a safe floor id. The other eight tiles get id 1.
                client.getObjects().add(new GroundObject(dx + dy == -2 ? NpcIdFilters.safeFloorIds.get(0) : 1, START.dx(dx).dy(dy)));
            }
        }
        // The only tile carrying a safe floor id is the one chosen.
        assertEquals(START.dx(-1).dy(-1), hazards.findSafeSpot(START));
        assertFalse(hazards.isSafe(START.dx(1)) || hazards.isSafe(START.dx(3)));
        // A point 40 tiles west of the base lies outside the arena, so no safe spot is found.
        assertNull(hazards.findSafeSpot(base.dx(-40)));
    }

    @Test
    void aPathIsSafeOnlyWhenNoTileOnItIsAHazardAndItEndsClear() {
        startBossFight();
        HazardEscapeTask hazards = get(HazardEscapeTask.class);
        WorldPoint from = new WorldPoint(0, 0, 0);
        // The path lists both ends, from the first argument to the second. Here it takes one
        // straight step south before stepping diagonally.
        assertEquals(List.of(new WorldPoint(2, 3, 0), new WorldPoint(2, 2, 0), new WorldPoint(1, 1, 0), from),
                hazards.pathBetween(new WorldPoint(2, 3, 0), from));

        assertTrue(hazards.isPathSafe(hazards.pathBetween(START.dx(-4), START)));
        client.getObjects().add(new GroundObject(1, START.dx(-2)));
        // An id 1 object two tiles west of START lies on the path, which makes the whole path
        // unsafe.
        assertFalse(hazards.isPathSafe(hazards.pathBetween(START.dx(-4), START)));
        // Per the test's name, the tile the path ends on must also be clear.
        assertFalse(hazards.isPathSafe(hazards.pathBetween(START.dx(3), START.dx(1).dy(-3))));
    }

    @Test
    void theBossStateTogglesItsPrayerAndReadsItsIconAndSlot() {
        NPC boss = startBossFight();
        NpcPrayerState state = context.getNpcState();
        // Toggling alternates between magic and missiles, and from melee it goes to missiles.
        state.togglePrayer();
        assertEquals(Prayer.PROTECT_FROM_MAGIC, state.getActivePrayer());
        state.togglePrayer();
        assertEquals(Prayer.PROTECT_FROM_MISSILES, state.getActivePrayer());
        state.setActivePrayer(Prayer.PROTECT_FROM_MELEE);
        state.togglePrayer();
        assertEquals(Prayer.PROTECT_FROM_MISSILES, state.getActivePrayer());

        // No icon reads as null. Once icon 1 has been read as RANGED, a null or -1 icon array
        // leaves that value in place.
        assertNull(state.getHeadIcon());
        boss.getComposition().setRsOverheadIcons(new short[]{1});
        assertEquals(HeadIcon.RANGED, state.getHeadIcon());
        boss.getComposition().setRsOverheadIcons(null);
        assertEquals(HeadIcon.RANGED, state.getHeadIcon());
        boss.getComposition().setRsOverheadIcons(new short[]{-1});
        assertEquals(HeadIcon.RANGED, state.getHeadIcon());

        // Pairs of varbit value and expected slot: 1 to 332 give slot 1, 333 to 665 give slot 2,
        // and 0, 666 and above, and negative values give slot 3.
        int[][] slots = {{0, 3}, {1, 1}, {332, 1}, {333, 2}, {665, 2}, {666, 3}, {998, 3}, {999, 3}, {-4, 3}};
        for (int[] slot : slots) {
            client.getVarbits().put(6099, slot[0]);
            assertEquals(slot[1], state.getPrayerSlot(), "varbit " + slot[0]);
        }
    }

    @Test
    void eatsFromTheLowThresholdUpToTheTargetAndSoonerWithTornadoes() {
        startBossFight();
        Item food = item(NpcIdFilters.foodIds.get(0), 1);
        client.addItems(food);
        client.getBoostedLevels().put(Skill.HITPOINTS, 60);
        // At 60 hitpoints with no tornado present, the player does not eat.
        assertFalse(did(tick(), "interact", food));

        NPC tornado = new NPC(NpcIdFilters.tornadoIds.get(0), "tornado", START.dx(-9));
        client.spawn(tornado);
        assertFalse(did(tick(), "interact", food));
        me.setMoving(true);
        // With a tornado present, the player eats at the same level once moving, but not while
        // standing still.
        assertTrue(did(tick(), "interact", food));

        client.despawn(tornado);
        client.getBoostedLevels().put(Skill.HITPOINTS, 85);
        tick();
        client.getBoostedLevels().put(Skill.HITPOINTS, 60);
        // After the tornado is gone, 60 is no longer low enough to eat.
        assertFalse(did(tick(), "interact", food));
        client.getBoostedLevels().put(Skill.HITPOINTS, 45);
        tick();
        tick();
        tick();
        client.getBoostedLevels().put(Skill.HITPOINTS, 70);
        // Once hitpoints have dropped to 45, eating goes on even at 70, because the run eats up to
        // its target level rather than stopping at the low threshold.
        assertTrue(did(tick(), "interact", food));
    }
}
