/*
 * Tests, run on the PluginTest harness, how the run finds and fights the demi-boss, explores for
 * extra food and returns to the start room. Each test enters the maze at a given stage, changes
 * the client's state, and checks the actions that tick() reports. Room positions are given by grid
 * indices, with the start room at (3, 3).
 */
package app.ixdador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.runelite.api.Client.Act;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import org.junit.jupiter.api.Test;

/**
 * Finding and fighting the demi-boss, exploring further, and going home.
 */
class DemiBossTest extends PluginTest {

    /**
     * Until a demi-boss room is known, the run aims for a doorway room. Once one is known, it
     * paths toward that room, and a teleport item is used from far away only while the drop is
     * still missing.
     */
    @Test
    void pathsToTheDemiBossRoomOrADoorwayUntilItIsKnown() throws Exception {
        Encounter encounter = enter(TaskCategory.DEMI_BOSS_EXPLORE);
        client.addItems(item(ItemId.FISH.getId(), 30));
        tick();
        assertTrue(encounter.getTargetRoom().orElseThrow().isDoorway());

        Room lair = encounter.getRoomAt(centre(3, 5));
        lair.setIxdaDor(MonsterFilter.DRAGON);
        // The route from the start room (3, 3) to the lair (3, 5) passes through (3, 4), and
        // walkTo steps to the route's second room.
        assertTrue(tick().contains(new Act("walk", centre(3, 4), null)));
        assertSame(lair, encounter.getTargetRoom().orElse(null));

        me.setWorldLocation(centre(3, 0));
        Item teleport = item(NpcIdFilters.teleportItemIds.get(0), 1);
        client.addItems(teleport);
        assertTrue(tick().contains(new Act("interact", teleport, strings(IxdaDorPathingTask.class, "msg")[1])));

        // Holding the orb meets the orb requirement, so the dragon is no longer a target and the
        // teleport is left alone.
        client.addItems(item(ItemId.CRYSTAL_ORB.getId(), 1));
        assertFalse(did(tick(), "interact", teleport));
    }

    /**
     * A visible dragon sets its room as the target. From 6 tiles away the run attacks it, and once
     * it is interacting the run walks to keep its distance.
     */
    @Test
    void walksToTheDemiBossAttacksItAndKeepsItsDistance() {
        Encounter encounter = enter(TaskCategory.DEMI_BOSS_EXPLORE);
        NPC dragon = new NPC(MonsterFilter.DRAGON.getNpcIds().get(0), "dragon", centre(3, 5));
        client.getNpcs().add(dragon);
        tick();
        // TaskContext.onGameTick marks the dragon's room when it sees the NPC, which makes that
        // room the target.
        assertSame(encounter.getRoomAt(centre(3, 5)), encounter.getTargetRoom().orElse(null));

        me.setWorldLocation(centre(3, 5).dy(-6));
        assertTrue(did(tick(), "interact", dragon));

        me.setInteracting(dragon);
        assertTrue(tick().contains(new Act("walk", new WorldPoint(3040, 6143, 1), null)));

        // Fighting it where the maze has no room, just past its west edge: no tile to step to.
        me.setWorldLocation(centre(0, 3));
        dragon.setWorldLocation(centre(0, 3).dx(-10));
        assertFalse(tick().stream().anyMatch(a -> a.verb().equals("walk")));
    }

    /**
     * In the extra food stage the nearest undiscovered room, (2, 2), is the target. With every
     * room discovered the run walks to START, and reaching START moves the stage to
     * PREPARE_BOSS_FIGHT.
     */
    @Test
    void exploresTheNearestUndiscoveredRoomThenHeadsHome() {
        Encounter encounter = enter(TaskCategory.EXTRA_FOOD_EXPLORE);
        tick();
        assertSame(encounter.getRoomAt(centre(2, 2)), encounter.getTargetRoom().orElse(null));

        encounter.findRooms(room -> true).forEach(room -> room.setDiscovered(true));
        me.setWorldLocation(centre(4, 3));
        assertTrue(tick().contains(new Act("walk", START, null)));
        me.setWorldLocation(START);
        tick();
        assertEquals(TaskCategory.PREPARE_BOSS_FIGHT, context.getStage());
    }

    /**
     * Without the orb, a player in room (4, 3) walks rather than teleporting. Holding the orb
     * makes the run teleport home. 30 fish, above the default goal of 25, stops the trip home.
     * With goHomeT3 set and both tier 3 weapons owned, the run teleports again, and without a
     * teleport item it walks to START instead.
     */
    @Test
    void goesHomeForFoodUnlessEnoughIsHeld() throws Exception {
        enter(TaskCategory.DEMI_BOSS_EXPLORE);
        me.setWorldLocation(centre(4, 3));
        Item teleport = item(NpcIdFilters.teleportItemIds.get(0), 1);
        client.addItems(teleport);
        List<Act> acts = tick();
        assertFalse(did(acts, "interact", teleport));
        assertTrue(acts.stream().anyMatch(a -> a.verb().equals("walk")));

        client.addItems(item(ItemId.CRYSTAL_ORB.getId(), 1));
        String action = strings(HomeTraversalTask.class, "msg")[1];
        assertTrue(tick().contains(new Act("interact", teleport, action)));

        client.addItems(item(ItemId.FISH.getId(), 30));
        assertFalse(tick().contains(new Act("interact", teleport, action)));

        config("makeT3Offhand", true);
        config("goHomeT3", true);
        client.getEquipment().put(EquipmentInventorySlot.WEAPON, item(EquipmentKind.TIER_3_STAFF.getItemId(), 1));
        client.addItems(item(EquipmentKind.TIER_3_BOW.getItemId(), 1));
        assertTrue(tick().contains(new Act("interact", teleport, action)));
        client.getInventory().remove(teleport);
        assertTrue(tick().contains(new Act("walk", START, null)));
    }

    /**
     * A fish goal of 5 keeps the run exploring toward (2, 2). A goal of 0 makes the start room the
     * target at once and uses the teleport item.
     */
    @Test
    void walksHomeOnceTheFishGoalIsMet() {
        Encounter encounter = enter(TaskCategory.EXTRA_FOOD_EXPLORE);
        config("fishGoal", 5);
        tick();
        assertSame(encounter.getRoomAt(centre(2, 2)), encounter.getTargetRoom().orElse(null));

        config("fishGoal", 0);
        tick();
        assertSame(encounter.getStartRoom(), encounter.getTargetRoom().orElse(null));
        Item teleport = item(NpcIdFilters.teleportItemIds.get(0), 1);
        client.addItems(teleport);
        assertTrue(tick().contains(new Act("interact", teleport, null)));
    }
}
