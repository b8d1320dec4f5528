package app.ixdador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.runelite.api.ChatMessageType;
import net.runelite.api.Client.Act;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.TileObject;
import net.runelite.api.World;
import net.runelite.api.events.ChatMessage;
import org.junit.jupiter.api.Test;

/**
 * What the plugin does outside the maze, and around it.
 */
class OutsideTest extends PluginTest {

    @Test
    void startsAGauntletThroughTheDialog() throws Exception {
        String[] strings = strings(GauntletStartTask.class, "strings");
        TileObject entrance = new TileObject(37340, START.dx(1));
        client.getObjects().add(new TileObject(37341, START.dx(1)));
        client.getObjects().add(entrance);
        client.getDialogOptions().add(strings[0]);
        client.setCanContinue(true);

        assertTrue(did(tick(), "chooseOption", strings[1]));
        assertTrue(did(tick(), "continue", null));
        List<Act> acts = tick();
        assertEquals(List.of(new Act("interact", entrance, 0)), acts);
    }

    @Test
    void usesTheSecondOptionAndWaitsAfterAnAttemptWhenConfigured() {
        config("useSecondAction", true);
        config("waitAfterAttempt", true);
        TileObject entrance = new TileObject(37340, START.dx(1));
        client.getObjects().add(entrance);
        assertTrue(tick().contains(new Act("interact", entrance, 1)));
        for (int i = 0; i < 30; i++) {
            assertFalse(did(tick(), "interact", entrance));
        }
    }

    @Test
    void claimsTheRewardWithRoomInTheInventory() throws Exception {
        TileObject chest = new TileObject(37341, START.dx(2));
        client.getObjects().add(chest);
        client.getEnabledPrayers().add(Prayer.RIGOUR);
        client.setVarbit(9179, 1);
        tick();
        assertFalse(client.getEnabledPrayers().contains(Prayer.RIGOUR));
        assertTrue(tick().contains(new Act("interact", chest, strings(LootingTask.class, "strings")[0])));

        for (int i = 0; i < 25; i++) {
            client.addItems(new Item(1000 + i, "loot"));
        }
        assertTrue(tick().isEmpty());
    }

    @Test
    void turnsEveryPrayerOffOutside() {
        client.getEnabledPrayers().addAll(List.of(Prayer.PIETY, Prayer.PROTECT_FROM_MAGIC));
        tick();
        assertTrue(client.getEnabledPrayers().isEmpty());
    }

    @Test
    void picksUpThePetFollowingThePlayer() throws Exception {
        String[] strings = strings(PetPickupTask.class, "strings");
        NPC stranger = new NPC(7, "pet", START.dx(1));
        stranger.getActions().add(strings[1]);
        NPC pet = new NPC(8, "pet", START.dx(3));
        pet.getActions().add(strings[1]);
        pet.setInteracting(me);
        client.getNpcs().addAll(List.of(stranger, pet));

        me.setAnimation(832);
        assertFalse(did(tick(), "interact", pet));
        me.setAnimation(-1);
        List<Act> acts = tick();
        assertTrue(acts.contains(new Act("interact", pet, strings[0])));
        assertFalse(did(acts, "interact", stranger));
    }

    @Test
    void hopsAfterTheKillsAndResetsTheCount() {
        World current = new World(301, 0);
        World next = new World(302, 0);
        client.getWorlds().addAll(List.of(current, next));
        client.setCurrentWorld(current);
        config("hopAfterKills", 2);
        plugin.setKillCount(2);
        client.setVarbit(9179, 1);

        assertTrue(did(tick(), "openHopper", null));
        assertTrue(did(tick(), "hop", next));
        assertEquals(2, plugin.getKillCount());
        tick();
        assertEquals(0, plugin.getKillCount());
        assertFalse(did(tick(), "hop", current));
    }

    @Test
    void hopsWhileOthersAreAroundUnlessDelayedWhenEmpty() {
        World current = new World(301, 0);
        client.getWorlds().addAll(List.of(current, new World(302, 0)));
        client.setCurrentWorld(current);
        client.setHopperOpen(true);
        client.setVarbit(9179, 1);
        config("hopUntilEmpty", true);
        config("delayHopIfEmpty", true);
        assertFalse(did(tick(), "hop", client.getWorlds().get(1)));

        client.getPlayers().add(new Player("other", START.dx(2)));
        assertTrue(did(tick(), "hop", client.getWorlds().get(1)));
    }

    @Test
    void hopsOnlyToMembersWorldsOfTheSameKindAndPlace() throws Exception {
        String separator = strings(WorldHopTask.class, "hopStrings")[1];
        World current = new World(301, 0);
        client.setCurrentWorld(current);
        client.setTotalLevel(1000);
        client.getWorlds().add(current);
        client.getWorlds().add(new World(302, 1));
        World free = new World(303, 0);
        free.setMembers(false);
        client.getWorlds().add(free);
        for (int i = 0; i < 5; i++) {
            World special = new World(304 + i, 0);
            special.setAllPkWorld(i == 0);
            special.setPvpArena(i == 1);
            special.setLeague(i == 2);
            special.setTournament(i == 3);
            special.setQuestSpeedRun(i == 4);
            client.getWorlds().add(special);
        }
        World high = new World(310, 0);
        high.setSkillTotal(true);
        high.setActivity("2000" + separator);
        World low = new World(311, 0);
        low.setSkillTotal(true);
        low.setActivity("500" + separator);
        World plain = new World(312, 0);
        client.getWorlds().addAll(List.of(high, low, plain));
        client.setHopperOpen(true);
        client.getVarbits().put(9179, 1);
        config("hopAfterKills", 1);
        plugin.setKillCount(1);

        Set<Object> hops = new HashSet<>();
        for (int i = 0; i < 40; i++) {
            client.setCurrentWorld(current);
            get(WorldHopTask.class).run();
            hops.add(client.getActs().get(client.getActs().size() - 1).subject());
        }
        assertEquals(Set.of(low, plain), hops);
    }

    @Test
    void theHopMessageClearsAHopInProgress() throws Exception {
        World current = new World(301, 0);
        client.getWorlds().addAll(List.of(current, new World(302, 0)));
        client.setCurrentWorld(current);
        client.setHopperOpen(true);
        client.setVarbit(9179, 1);
        config("hopAfterKills", 1);
        plugin.setKillCount(1);
        tick();
        client.getEventBus().post(new ChatMessage(ChatMessageType.PUBLICCHAT, strings(WorldHopTask.class, "hopStrings")[0]));
        tick();
        assertEquals(0, plugin.getKillCount());

        plugin.setKillCount(1);
        client.getEventBus().post(new ChatMessage(ChatMessageType.GAMEMESSAGE, strings(WorldHopTask.class, "hopStrings")[0]));
        assertTrue(did(tick(), "hop", current));
        assertEquals(1, plugin.getKillCount());
    }

    @Test
    void keepsRunningOnAndDrinksForEnergy() {
        enter(TaskCategory.AFK);
        client.setRunEnabled(false);
        client.setRunEnergy(50);
        assertTrue(tick().contains(new Act("run", true, null)));

        Item potion = new Item(NpcIdFilters.potionDoseIds.get(1), "potion");
        client.addItems(potion);
        client.setRunEnabled(false);
        client.setRunEnergy(12);
        assertTrue(tick().isEmpty());
        client.setRunEnergy(5);
        assertTrue(did(tick(), "interact", potion));
        client.setStaminaBoosted(true);
        assertTrue(tick().isEmpty());
    }
}
