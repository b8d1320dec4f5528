package app.ixdador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.GameObject;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import org.junit.jupiter.api.Test;

/**
 * The rules the maze jobs rest on: room and maze geometry, routes, what the run needs, timers.
 */
class MazeRulesTest extends PluginTest {

    @Test
    void roomsAlignToTheSixteenTileGrid() {
        Room room = Room.createAligned(new WorldPoint(3205, 3219, 0), new Point(6, 3));
        assertEquals(new WorldPoint(3200, 3216, 0), room.getBase());
        assertEquals(3216, room.getBaseY());
        assertEquals(new WorldPoint(3208, 3224, 0), room.getCenter());
        assertTrue(room.containsPoint(new WorldPoint(3215, 3231, 0)));
        assertFalse(room.containsPoint(new WorldPoint(3216, 3231, 0)));
        assertTrue(room.isDoorway());
        assertFalse(new Room(room.getBase(), new Point(6, 1)).isDoorway());
        assertTrue(new Room(room.getBase(), new Point(4, 0)).isDoorway());
        assertTrue(room.isAdjacentTo(new Room(room.getBase(), new Point(5, 3))));
        assertFalse(room.isAdjacentTo(new Room(room.getBase(), new Point(5, 4))));
    }

    @Test
    void theMazeIsASevenBySevenGridAroundTheStart() {
        Encounter encounter = new Encounter(START);
        assertEquals(new Point(3, 3), encounter.getStartRoom().getIndices());
        assertTrue(encounter.getStartRoom().containsPoint(START));
        assertEquals(new Point(2, 3), encounter.getRoomAt(new WorldPoint(3039, 6096, 1)).getIndices());
        assertEquals(new Point(6, 6), encounter.getRoomAt(centre(6, 6)).getIndices());
        assertNull(encounter.getRoomAt(centre(7, 3)));
        assertFalse(encounter.contains(centre(3, -1)));
        assertEquals(4, encounter.getNeighbours(encounter.getStartRoom()).size());
        assertEquals(2, encounter.getNeighbours(encounter.getRoomAt(centre(0, 0))).size());

        me.setWorldLocation(centre(9, 3));
        assertNull(encounter.getRoom().getIndices());
        assertEquals(centre(9, 3).dx(-8).dy(-8), encounter.getRoom().getBase());

        assertFalse(encounter.isCompleted());
        encounter.findRooms(r -> true).forEach(r -> r.setDiscovered(true));
        assertTrue(encounter.isCompleted());
    }

    @Test
    void walkingRoutesRoomByRoomToTheTarget() {
        Encounter encounter = enter(TaskCategory.AFK);
        Room target = encounter.getRoomAt(centre(5, 4));
        assertTrue(context.walkTo(target, START));
        List<Room> route = encounter.getRoute();
        assertEquals(4, route.size());
        assertSame(encounter.getStartRoom(), route.get(0));
        assertSame(target, route.get(3));
        for (int i = 1; i < route.size(); i++) {
            assertTrue(route.get(i).isAdjacentTo(route.get(i - 1)));
        }
        assertEquals(route.get(1).getCenter(), client.getDestination());

        context.walkTo(target, centre(9, 9));
        assertEquals(List.of(target), encounter.getRoute());
        assertEquals(centre(5, 4), client.getDestination());
    }

    @Test
    void theRunNeedsWhatItsGearAndPotionsStillTake() {
        assertEquals(Map.of(ItemId.FISH, 25, ItemId.HERB, 3, ItemId.CRYSTAL_DUST, 30, ItemId.CRYSTAL_SHARD, 180,
                ItemId.CRYSTAL_ORB, 1), context.getRequiredItems());
        assertEquals(List.of(MonsterFilter.DRAGON), context.getTargets());

        client.addItems(StageTest.potions(2));
        client.getEquipment().put(EquipmentInventorySlot.HEAD, item(EquipmentKind.TIER_1_HELM.getItemId(), 1));
        client.getEquipment().put(EquipmentInventorySlot.WEAPON, item(EquipmentKind.TIER_3_STAFF.getItemId(), 1));
        config("makeT3Offhand", true);
        assertEquals(Map.of(ItemId.FISH, 25, ItemId.HERB, 1, ItemId.CRYSTAL_DUST, 10, ItemId.CRYSTAL_SHARD, 100,
                ItemId.BOWSTRING, 1), context.getRequiredItems());
        assertEquals(MonsterFilter.DARK_BEAST, context.getActiveTarget());

        config("makeArmour", false);
        client.addItems(item(ItemId.CRYSTAL_SHARD.getId(), 20));
        assertFalse(context.isLowSupplies());
        assertTrue(context.needs(ItemId.BOWSTRING));
        assertFalse(context.shouldCreate(EquipmentKind.TIER_3_BOW));
        client.addItems(item(ItemId.BOWSTRING.getId(), 1));
        assertTrue(context.shouldCreate(EquipmentKind.TIER_3_BOW));
        assertFalse(context.isReady());

        config("fishGoal", 0);
        client.addItems(item(ItemId.HERB.getId(), 1), item(ItemId.CRYSTAL_DUST.getId(), 10));
        assertTrue(context.isReady());
        assertFalse(context.needs(ItemId.BOWSTRING));
    }

    @Test
    void fishAtHomeCookedFishAndUnfinishedPotionsCountTowardTheGoals() {
        Encounter encounter = enter(TaskCategory.DEMI_BOSS_EXPLORE);
        config("fishGoal", 12);
        GameObject fishingSpot = new GameObject(ItemId.FISH.getObjectIds().get(0), centre(4, 3));
        client.getObjects().add(fishingSpot);
        assertSame(fishingSpot, context.getResourceObject());
        encounter.getStartRoom().setRemaining(12);
        assertFalse(context.needs(ItemId.FISH));
        assertNull(context.getResourceObject());

        encounter.getStartRoom().setRemaining(0);
        client.addItems(item(ItemId.FISH.getId(), 1), item(NpcIdFilters.foodIds.get(0), 10));
        assertEquals(11, context.getFishCount());
        assertEquals(2, context.getRequiredItems().get(ItemId.FISH));
        assertTrue(context.needs(ItemId.FISH));

        client.addItems(StageTest.potions(1));
        client.addItems(item(NpcIdFilters.unfinishedPotionIds.get(0), 1), item(NpcIdFilters.unfinishedPotionIds.get(0), 1));
        assertEquals(0, context.getRequiredItems().get(ItemId.HERB));
    }

    @Test
    void timersCountInClientTicks() {
        AvoidanceHandler timers = get(AvoidanceHandler.class);
        timers.setCooldown(2);
        timers.markEaten();
        assertTrue(timers.isOnCooldown() && timers.isEatDelayed() && !timers.isDrinkDelayed());
        client.tick();
        assertTrue(timers.isOnCooldown());
        client.tick();
        assertFalse(timers.isOnCooldown());
        assertTrue(timers.isEatDelayed());
        client.tick();
        assertFalse(timers.isEatDelayed());

        NPC tornado = new NPC(1, "tornado", START);
        timers.track(tornado);
        assertFalse(timers.isEngaged());
        client.getNpcs().add(tornado);
        assertTrue(timers.isEngaged());
        tornado.setDead(true);
        assertFalse(timers.isEngaged());
    }
}
