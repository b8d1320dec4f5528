/*
 * Checks the tasks that act in the start room: dropping fish, turning prayers off, taking dropped
 * fish, cooking and eating, entering the boss room or leaving, and giving up. Each test enters a
 * stage, places objects and items in the client and moves the player. It then reads the acts of
 * one tick, matching subjects by identity through did.
 */
package app.ixdador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.runelite.api.Client.Act;
import net.runelite.api.GameObject;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.runelite.api.Skill;
import net.runelite.api.TileItem;
import net.runelite.api.TileObject;
import org.junit.jupiter.api.Test;

/**
 * The start room, cooking, the boss room's door and giving up.
 */
class StartRoomTest extends PluginTest {

    @Test
    void dropsSixFishATickCountingThemInTheRoom() {
        // Eight single fish and a vial are added; while the player moves, no task acts.
        Encounter encounter = enter(TaskCategory.FIRST_ROTATION_CREATE);
        client.addItems(item(EquipmentKind.VIAL.getItemId(), 1));
        for (int i = 0; i < 8; i++) {
            client.addItems(item(ItemId.FISH.getId(), 1));
        }
        me.setMoving(true);
        assertTrue(tick().isEmpty());
        me.setMoving(false);
        // One room east, the task walks back first and drops nothing there.
        me.setWorldLocation(centre(4, 3));
        List<Act> away = tick();
        assertTrue(away.stream().anyMatch(a -> a.verb().equals("walk")));
        assertFalse(away.stream().anyMatch(a -> a.verb().equals("interact")));
        me.setWorldLocation(START);
        List<Act> acts = tick();
        // At START six of the eight fish are dropped in one tick; the room's remaining count
        // becomes 6 and the context's fish count sits six above ItemId.FISH's amount.
        assertEquals(6, acts.stream().filter(a -> a.verb().equals("interact")).count());
        assertEquals(6, encounter.getStartRoom().getRemaining());
        assertEquals(6, context.getFishCount() - ItemId.FISH.getAmount());
    }

    @Test
    void turnsOnePrayerOffATickInTheRoom() {
        enter(TaskCategory.FIRST_ROTATION_CREATE);
        client.addItems(item(EquipmentKind.VIAL.getItemId(), 1));
        // With prayer points at 0, one prayer goes off per tick, melee protection before Piety,
        // and a third tick does nothing.
        client.getBoostedLevels().put(Skill.PRAYER, 0);
        client.getEnabledPrayers().addAll(List.of(Prayer.PIETY, Prayer.PROTECT_FROM_MELEE));
        assertEquals(List.of(new Act("prayer", Prayer.PROTECT_FROM_MELEE, false)), tick());
        assertEquals(List.of(new Act("prayer", Prayer.PIETY, false)), tick());
        assertTrue(tick().isEmpty());

        // Away from the start room the monster's protection stays on.
        context.setStage(TaskCategory.PREPARE_BOSS_FIGHT);
        client.getBoostedLevels().put(Skill.PRAYER, 99);
        me.setWorldLocation(centre(4, 3));
        // A dragon five tiles away in the same room turns Protect from Magic on, so the act's last
        // field is true.
        client.getNpcs().add(new NPC(MonsterFilter.DRAGON.getNpcIds().get(0), "dragon", centre(4, 3).dx(5)));
        assertEquals(List.of(new Act("prayer", Prayer.PROTECT_FROM_MAGIC, true)), tick());
    }

    @Test
    void takesDroppedFishThenCooksAndEatsWhenHurt() {
        enter(TaskCategory.PREPARE_BOSS_FIGHT);
        TileItem dropped = new TileItem(ItemId.FISH.getId(), START.dx(2));
        // Only the fish two tiles from START, inside the start room, is taken; the one in the east
        // room is ignored.
        TileItem elsewhere = new TileItem(ItemId.FISH.getId(), centre(4, 3));
        client.getGroundItems().addAll(List.of(elsewhere, dropped));
        client.addItems(item(ItemId.FISH.getId(), 1));
        TileObject range = new GameObject(NpcIdFilters.rangeObjectIds.get(0), START.dx(-3));
        client.getObjects().add(range);
        List<Act> acts = tick();
        assertTrue(did(acts, "interact", dropped));
        assertFalse(did(acts, "interact", elsewhere));

        client.getGroundItems().remove(dropped);
        // Hitpoints start at the client's default with no boost, so nothing acts until the boosted
        // level is 70 of 99; then food and range are both used in one tick.
        assertTrue(tick().isEmpty());
        Item food = item(NpcIdFilters.foodIds.get(0), 1);
        client.addItems(food);
        client.setLevel(Skill.HITPOINTS, 99);
        client.getBoostedLevels().put(Skill.HITPOINTS, 70);
        acts = tick();
        assertTrue(did(acts, "interact", food) && did(acts, "interact", range));
    }

    @Test
    void entersTheBossRoomOrLeavesWithTooFewFish() throws Exception {
        enter(TaskCategory.AFK);
        // These are the action strings BossRoomTask keeps in a static field, read by reflection so
        // that the test uses the same values.
        String[] strings = strings(BossRoomTask.class, "strings");
        TileObject barrier = new TileObject(NpcIdFilters.barrierObjectIds.get(0), START.dx(3));
        TileObject exit = new TileObject(NpcIdFilters.exitObjectIds.get(0), START.dx(-3));
        client.getObjects().addAll(List.of(barrier, exit));
        Item[] food = new Item[11];
        for (int i = 0; i < food.length; i++) {
            // Eleven items of this id are enough to enter; removing one below makes the task leave
            // through the exit instead.
            food[i] = item(23874, 1);
        }
        client.addItems(food);
        me.setWorldLocation(START.dx(-9));
        assertTrue(tick().contains(new Act("walk", START.dx(3), null)));

        me.setWorldLocation(START);
        assertTrue(tick().contains(new Act("interact", barrier, strings[2])));
        me.setWorldLocation(START.dx(2));
        List<Act> acts = tick();
        assertFalse(did(acts, "interact", barrier) || acts.stream().anyMatch(a -> a.verb().equals("walk")));

        client.getInventory().remove(food[0]);
        assertTrue(tick().contains(new Act("interact", exit, strings[0])));
    }

    @Test
    void givesUpThroughTheExitInTheStartRoom() {
        enter(TaskCategory.GIVE_UP);
        // Holding a teleport item, the player uses it; without one, the task walks to two tiles
        // west and south of START.
        TileObject exit = new TileObject(NpcIdFilters.exitObjectIds.get(0), START.dx(2));
        client.getObjects().add(exit);
        me.setWorldLocation(centre(4, 3));
        Item teleport = item(NpcIdFilters.teleportItemIds.get(0), 1);
        client.addItems(teleport);
        assertTrue(did(tick(), "interact", teleport));
        client.getInventory().clear();
        assertTrue(tick().contains(new Act("walk", START.dx(-2).dy(-2), null)));

        me.setWorldLocation(START);
        me.setMoving(true);
        // A moving player is left alone; once still, the exit is used and the give-up count goes
        // to 1.
        assertTrue(tick().isEmpty());
        me.setMoving(false);
        assertTrue(did(tick(), "interact", exit));
        assertEquals(1, plugin.getGiveUpCount());
    }
}
