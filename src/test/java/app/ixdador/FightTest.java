package app.ixdador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.runelite.api.Client.Act;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.GroundObject;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.runelite.api.Skill;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.HitsplatApplied;
import org.junit.jupiter.api.Test;

/**
 * Prayers, supplies and hazards in the fights.
 */
class FightTest extends PluginTest {

    @Test
    void praysAgainstMonstersInSightOrAtHand() throws Exception {
        enter(TaskCategory.AFK);
        me.setWorldLocation(centre(4, 3));
        NPC dragon = new NPC(MonsterFilter.DRAGON.getNpcIds().get(0), "dragon", centre(4, 3).dx(5));
        client.getNpcs().add(dragon);
        assertEquals(List.of(new Act("prayer", Prayer.PROTECT_FROM_MAGIC, true)), tick());

        client.getObstacles().add(centre(4, 3).dx(2));
        assertEquals(List.of(new Act("prayer", Prayer.PROTECT_FROM_MAGIC, false)), tick());
        NPC melee = new NPC(1, "monster", centre(4, 3).dx(-1));
        melee.setInteracting(me);
        client.getNpcs().add(melee);
        assertEquals(List.of(new Act("prayer", Prayer.PROTECT_FROM_MELEE, true)), tick());

        config("flickMonsters", true);
        client.getObstacles().clear();
        assertEquals(List.of(new Act("flick", List.of(Prayer.PROTECT_FROM_MAGIC), null)), tick());

        Item restore = item(NpcIdFilters.restoreIds.get(0), 1);
        client.addItems(restore);
        client.getBoostedLevels().put(Skill.PRAYER, 0);
        assertTrue(tick().contains(new Act("interact", restore, hidden(PrayerFlickTask.class, "ITEM_ACTION"))));
    }

    @Test
    void turnsOnTheOffensivePrayerTheGearCallsForWhileAttacking() throws Exception {
        enter(TaskCategory.FIRST_ROTATION_EXPLORE);
        String[] names = strings(PrayerSwitchTask.class, "stringConstants");
        client.getBoostedLevels().put(Skill.PRAYER, 0);
        NPC monster = new NPC(NpcIdFilters.monsterIds[1][0], "monster", START.dx(3));
        client.getNpcs().add(monster);
        client.getEquipment().put(EquipmentInventorySlot.WEAPON, new Item(1, "x" + names[1]));
        me.setInteracting(monster);
        assertEquals(List.of(new Act("prayer", Prayer.RIGOUR, true)), tick());
        assertTrue(tick().isEmpty());
        me.setInteracting(null);
        assertTrue(tick().contains(new Act("prayer", Prayer.RIGOUR, false)));

        client.getEquipment().put(EquipmentInventorySlot.WEAPON, new Item(NpcIdFilters.weaponIds[0], names[0]));
        me.setInteracting(monster);
        client.getEventBus().post(new HitsplatApplied(monster));
        for (int i = 0; i < 3; i++) {
            assertTrue(tick().isEmpty());
        }
        assertEquals(List.of(new Act("prayer", Prayer.AUGURY, true)), tick());
    }

    @Test
    void switchesBossPrayersWithItsAttackStyle() throws Exception {
        NPC boss = startBossFight();
        int[] constants = hidden(PrayerSwapTask.class, "constants");
        List<Act> acts = tick();
        assertTrue(acts.contains(new Act("prayer", Prayer.PROTECT_FROM_MISSILES, true)));
        assertTrue(acts.contains(new Act("prayer", Prayer.PIETY, true)));

        boss.setAnimation(constants[10]);
        client.getEventBus().post(new AnimationChanged(boss));
        assertTrue(tick().contains(new Act("prayer", Prayer.PROTECT_FROM_MAGIC, true)));
        config("flickBossFight", true);
        assertTrue(tick().contains(new Act("flick", List.of(Prayer.PROTECT_FROM_MAGIC, Prayer.PIETY), null)));

        boss.setDead(true);
        tick();
        assertTrue(client.getEnabledPrayers().isEmpty());
    }

    @Test
    void eatsAndDrinksBelowTheThresholdsOnceADelay() {
        startBossFight();
        Item food = item(NpcIdFilters.foodIds.get(0), 1);
        Item potion = item(NpcIdFilters.restoreIds.get(0), 1);
        client.addItems(food, potion);
        client.getBoostedLevels().put(Skill.HITPOINTS, 40);
        List<Act> acts = tick();
        assertTrue(did(acts, "interact", food));
        assertFalse(did(acts, "interact", potion));
        assertFalse(did(tick(), "interact", food));

        client.getBoostedLevels().put(Skill.PRAYER, 3);
        acts = tick();
        assertTrue(did(acts, "interact", potion) && !did(acts, "interact", food));
        acts = tick();
        assertTrue(did(acts, "interact", food) && !did(acts, "interact", potion));
    }

    @Test
    void stepsOffHazardsFromUnderTheBossAndAwayFromTornadoes() {
        NPC boss = startBossFight();
        client.getObjects().add(new GroundObject(1, START));
        assertTrue(tick().contains(new Act("walk", START.dx(-1).dy(-1), null)));

        client.getObjects().clear();
        me.setWorldLocation(START.dx(3));
        tick();
        assertFalse(boss.getWorldArea().contains(client.getDestination()));

        me.setWorldLocation(START.dx(-2));
        NPC tornado = new NPC(NpcIdFilters.tornadoIds.get(0), "tornado", START.dx(-6));
        client.spawn(tornado);
        client.setDestination(null);
        tick();
        assertTrue(tornado.distanceTo(client.getDestination()) > 4);
    }

    @Test
    void eatsOnTheTrampleRightAfterStandingUnderTheBoss() throws Exception {
        NPC boss = startBossFight();
        int trample = this.<int[]>hidden(TickEatingTrampleTask.class, "constants")[2];
        Item food = item(NpcIdFilters.foodIds.get(0), 1);
        client.addItems(food);
        client.setTickCount(100);
        boss.setAnimation(trample);
        assertFalse(did(tick(), "interact", food));

        me.setWorldLocation(START.dx(3));
        boss.setAnimation(-1);
        tick();
        me.setWorldLocation(START);
        assertFalse(did(tick(), "interact", food));
        boss.setAnimation(trample);
        assertTrue(tick().contains(new Act("interact", food, null)));
    }

    @Test
    void idlesInTheBossFightOnly() {
        IdleTask idle = (IdleTask) plugin.getTasks().get(plugin.getTasks().size() - 1);
        assertFalse(idle.run());
        startBossFight();
        assertTrue(idle.run());
    }
}
