/*
 * Checks the stage rules of GauntletStageTask and the run tracking around them. The first test
 * drives real ticks from entering the maze to leaving. The others set a starting stage with enter
 * and change the inventory, equipment, varbits, config or rooms. They then run the stage task once
 * per assertStage and check which stage the context ends on. One test follows the boss NPC through
 * spawn and despawn events and counts kills.
 */
package app.ixdador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import org.junit.jupiter.api.Test;

/**
 * Tracking the run, entering and leaving, and the stage rules.
 */
class StageTest extends PluginTest {

    @Test
    void tracksTheRunFromEnteringToLeaving() {
        // setVarbit posts VarbitChanged, so the plugin sees the maze being entered; the first tick
        // then creates the encounter in the first exploring stage.
        client.setVarbit(9178, 1);
        tick();
        Encounter encounter = context.getEncounter();
        assertEquals(TaskCategory.FIRST_ROTATION_EXPLORE, context.getStage());
        assertTrue(encounter.getStartRoom().containsPoint(START) && encounter.getStartRoom().isDiscovered());

        // Sixteen tiles east is the next room, centre(4, 3) in PluginTest's grid; standing there
        // discovers it on the next tick.
        me.setWorldLocation(START.dx(16));
        tick();
        assertTrue(encounter.getRoomAt(START.dx(16)).isDiscovered());

        // Fifty shards is past the threshold: the tests below show that 30 keeps exploring while
        // 45 with no route moves on to creating.
        client.addItems(item(ItemId.CRYSTAL_SHARD.getId(), 50));
        tick();
        assertEquals(TaskCategory.FIRST_ROTATION_CREATE, context.getStage());

        client.setVarbit(9177, 1);
        tick();
        assertEquals(TaskCategory.BOSS_FIGHT, context.getStage());

        client.getInventory().clear();
        client.getVarbits().put(9177, 0);
        // The boss-room varbit is cleared by a plain map write, which posts no event, while the
        // maze varbit goes through setVarbit so that its change is posted.
        client.setVarbit(9178, 0);
        tick();
        assertEquals(TaskCategory.OUTSIDE, context.getStage());
        assertNull(context.getEncounter());
    }

    @Test
    void marksDemiBossRoomsAndClearsTheRouteOnArrival() {
        Encounter encounter = enter(TaskCategory.FIRST_ROTATION_EXPLORE);
        // Twenty tiles west and three north falls inside the room centred sixteen tiles west, so
        // the dragon marks that room.
        NPC dragon = new NPC(MonsterFilter.DRAGON.getNpcIds().get(0), "dragon", START.dx(-20).dy(3));
        client.getNpcs().add(dragon);
        Room west = encounter.getRoomAt(START.dx(-16));
        context.walkTo(west, START);
        tick();
        assertEquals(MonsterFilter.DRAGON, encounter.getRoomAt(dragon.getWorldLocation()).getIxdaDor());
        assertSame(west, encounter.getTargetRoom().orElse(null));

        me.setWorldLocation(START.dx(-16));
        tick();
        assertTrue(encounter.getRoute().isEmpty() && encounter.getTargetRoom().isEmpty());
    }

    @Test
    void keepsTheBossStateAndCountsKills() {
        NPC boss = new NPC(1, NpcIdFilters.bossNames.get(0), START);
        client.spawn(new NPC(2, "other", START));
        assertNull(context.getNpcState());
        client.spawn(boss);
        assertSame(boss, context.getNpcState().getNpc());

        // Despawning a living boss clears the state without counting a kill; only a despawn after
        // setDead(true) adds one.
        client.despawn(boss);
        assertNull(context.getNpcState());
        assertEquals(0, plugin.getKillCount());

        client.spawn(boss);
        boss.setDead(true);
        client.despawn(boss);
        assertEquals(1, plugin.getKillCount());
    }

    @Test
    void bossRoomVarbitAndMagicProtectedBossOverrideTheStage() {
        enter(TaskCategory.DEMI_BOSS_EXPLORE);
        NPC boss = new NPC(1, NpcIdFilters.bossNames.get(1), START);
        // A boss with this overhead icon makes the stage give up while makeT3Offhand is not set.
        boss.getComposition().setRsOverheadIcons(new short[]{2});
        client.spawn(boss);
        assertStage(TaskCategory.GIVE_UP);

        config("makeT3Offhand", true);
        context.setStage(TaskCategory.AFK);
        assertStage(TaskCategory.AFK);

        // This is written straight into the map, so the stage task must read the varbit itself; it
        // overrides AFK and holds on a second run.
        client.getVarbits().put(9177, 1);
        assertStage(TaskCategory.BOSS_FIGHT);
        assertStage(TaskCategory.BOSS_FIGHT);
    }

    @Test
    void firstRotationCreatesWithShardsOrGivesUpWhenBlocked() {
        Encounter encounter = enter(TaskCategory.FIRST_ROTATION_EXPLORE);
        client.addItems(item(ItemId.CRYSTAL_SHARD.getId(), 30));
        assertStage(TaskCategory.FIRST_ROTATION_EXPLORE);

        // The quantity is raised to 45 in place; with a route still set to the east room,
        // exploring continues until the route is emptied below.
        client.getInventory().get(0).setQuantity(45);
        context.walkTo(encounter.getRoomAt(START.dx(16)), START);
        assertStage(TaskCategory.FIRST_ROTATION_EXPLORE);

        encounter.setRoute(new java.util.ArrayList<>());
        assertStage(TaskCategory.FIRST_ROTATION_CREATE);

        context.setStage(TaskCategory.FIRST_ROTATION_EXPLORE);
        // With a tier 3 staff equipped and every room discovered, exploring gives up.
        client.getEquipment().put(EquipmentInventorySlot.WEAPON, new Item(EquipmentKind.TIER_3_STAFF.getItemId(), "staff"));
        encounter.findRooms(room -> true).forEach(room -> room.setDiscovered(true));
        assertStage(TaskCategory.GIVE_UP);
    }

    @Test
    void createMovesOnOnceNoVialIsLeft() {
        enter(TaskCategory.FIRST_ROTATION_CREATE);
        // While a vial is held the create stage holds; with the inventory empty it moves on to the
        // demi-boss.
        client.addItems(new Item(EquipmentKind.VIAL.getItemId(), "vial"));
        assertStage(TaskCategory.FIRST_ROTATION_CREATE);
        client.getInventory().clear();
        assertStage(TaskCategory.DEMI_BOSS_EXPLORE);
    }

    @Test
    void demiBossStageGoesHomeToCraftOrOnToPrepare() {
        enter(TaskCategory.DEMI_BOSS_EXPLORE);
        config("fishGoal", 0);
        config("makeArmour", false);
        client.addItems(new Item(ItemId.CRYSTAL_ORB.getId(), "orb"));
        config("goHomeT3", true);
        config("makeT3Offhand", true);
        // An orb with goHomeT3 and makeT3Offhand on sends the player home to craft; the second run
        // shows that the stage holds.
        assertStage(TaskCategory.CREATING_T3_STAFF);
        assertStage(TaskCategory.CREATING_T3_STAFF);

        client.getInventory().clear();
        assertStage(TaskCategory.DEMI_BOSS_EXPLORE);

        config("makeT3Offhand", false);
        // With the offhand off, three potions and an orb are enough to move on to preparing.
        client.addItems(potions(3));
        client.addItems(new Item(ItemId.CRYSTAL_ORB.getId(), "orb"));
        assertStage(TaskCategory.PREPARE_BOSS_FIGHT);
    }

    @Test
    void prepareGoesForTheDropMoreFoodOrTheFight() {
        Encounter encounter = enter(TaskCategory.PREPARE_BOSS_FIGHT);
        config("makeArmour", false);
        client.addItems(potions(3));
        assertStage(TaskCategory.DEMI_BOSS_EXPLORE);

        context.setStage(TaskCategory.PREPARE_BOSS_FIGHT);
        client.addItems(new Item(ItemId.CRYSTAL_ORB.getId(), "orb"));
        assertStage(TaskCategory.EXTRA_FOOD_EXPLORE);

        context.setStage(TaskCategory.PREPARE_BOSS_FIGHT);
        encounter.getStartRoom().setRemaining(25);
        assertStage(TaskCategory.AFK);

        context.setStage(TaskCategory.PREPARE_BOSS_FIGHT);
        // The inventory still holds the potions and the orb and the room count is still 25; a fish
        // in the inventory keeps the stage at preparing.
        client.addItems(new Item(ItemId.FISH.getId(), "fish"));
        assertStage(TaskCategory.PREPARE_BOSS_FIGHT);
    }

    @Test
    void extraFoodReturnsWhenTheMazeIsExploredOrTheGoalMet() {
        Encounter encounter = enter(TaskCategory.EXTRA_FOOD_EXPLORE);
        config("makeArmour", false);
        config("fishGoal", 0);
        client.addItems(potions(3));
        client.addItems(new Item(ItemId.CRYSTAL_ORB.getId(), "orb"));
        assertStage(TaskCategory.PREPARE_BOSS_FIGHT);

        context.setStage(TaskCategory.EXTRA_FOOD_EXPLORE);
        config("fishGoal", 5);
        client.getInventory().clear();
        assertStage(TaskCategory.EXTRA_FOOD_EXPLORE);

        // An explored maze alone keeps the stage while the inventory is empty; only once a vial is
        // added does it return to preparing.
        encounter.findRooms(room -> true).forEach(room -> room.setDiscovered(true));
        assertStage(TaskCategory.EXTRA_FOOD_EXPLORE);
        client.addItems(new Item(EquipmentKind.VIAL.getItemId(), "vial"));
        assertStage(TaskCategory.PREPARE_BOSS_FIGHT);
    }

    /**
     * Runs the stage task directly, with no tick, so no other task runs and no event is posted;
     * each call is one evaluation, which is why some stages are asserted twice.
     */
    private void assertStage(TaskCategory expected) {
        get(GauntletStageTask.class).run();
        assertEquals(expected, context.getStage());
    }

    static Item[] potions(int count) {
        Item[] potions = new Item[count];
        for (int i = 0; i < count; i++) {
            potions[i] = new Item(NpcIdFilters.potionDoseIds.get(0), "potion");
        }
        return potions;
    }
}
