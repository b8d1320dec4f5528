package app.ixdador;

import gg.squire.plugins.gauntlet.SquireGauntlet;

import java.util.ArrayList;
import java.util.List;

import net.runelite.api.Client.Act;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Skill;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.RuneLite;
import net.runelite.client.config.ConfigManager;
import net.runelite.rs.api.RSClient;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the plugin in the stand-in host, the way the host does, with the local player standing
 * in what becomes the maze's start room.
 */
abstract class PluginTest {
    /**
     * Rooms are 16 tiles apart, so centre(4, 3) is START.dx(16), that is (3064, 6104, 1).
     */
    static final WorldPoint START = new WorldPoint(3048, 6104, 1);

    /**
     * The centre of the maze room at these grid indices; the start room is (3, 3).
     */
    static WorldPoint centre(int x, int y) {
        // For example, centre(2, 5) is 16 tiles west and 32 north of START.
        return START.dx((x - 3) * 16).dy((y - 3) * 16);
    }

    final RSClient client = new RSClient();
    final Player me = new Player("me", START);
    SquireGauntlet plugin;
    TaskContext context;

    @BeforeEach
    void startPlugin() throws Exception {
        // The player and run state are set before RuneLite.start, so the plugin starts with both
        // already in place.
        client.setLocalPlayer(me);
        client.setRunEnabled(true);
        plugin = RuneLite.start(SquireGauntlet.class, client);
        context = get(TaskContext.class);
    }

    /**
     * Enters the maze and the boss room, with the boss spawned two tiles east.
     */
    NPC startBossFight() {
        enter(TaskCategory.BOSS_FIGHT);
        // put sets the varbit without posting VarbitChanged, so the stage set by enter is not
        // changed by an event.
        client.getVarbits().put(9177, 1);
        client.setLevel(Skill.HITPOINTS, 99);
        client.setLevel(Skill.PRAYER, 99);
        NPC boss = new NPC(1, NpcIdFilters.bossNames.get(0), START.dx(2));
        // Size 5 makes getWorldArea a 5 by 5 area from the boss's tile.
        boss.setSize(5);
        // spawn, unlike adding to getNpcs, posts NpcSpawned, which the plugin needs in order to
        // track the boss.
        client.spawn(boss);
        return boss;
    }

    <T> T get(Class<T> type) {
        return plugin.getInjector().getInstance(type);
    }

    void config(String key, Object value) {
        get(ConfigManager.class).setConfiguration(key, value);
    }

    /**
     * Posts a game tick and gives what the plugin did on it.
     */
    List<Act> tick() {
        // The acts list holds everything since the test began, so only what this tick adds is
        // returned.
        int before = client.getActs().size();
        client.tick();
        // Copied, so a later tick leaves this result unchanged.
        return new ArrayList<>(client.getActs().subList(before, client.getActs().size()));
    }

    /**
     * Enters the maze, so the plugin makes the encounter, and sets the stage.
     */
    Encounter enter(TaskCategory stage) {
        // The tick after this put is what makes the encounter; setStage then overrides the stage
        // that the tick chose.
        client.getVarbits().put(9178, 1);
        client.tick();
        context.setStage(stage);
        return context.getEncounter();
    }

    /**
     * A task's own static constants, such as its action strings as its code decodes them at run time.
     */
    @SuppressWarnings("unchecked")
    static <T> T hidden(Class<?> type, String field) throws ReflectiveOperationException {
        java.lang.reflect.Field constants = type.getDeclaredField(field);
        // Needed for private fields; get(null) works only because the field is static.
        constants.setAccessible(true);
        return (T) constants.get(null);
    }

    static String[] strings(Class<?> type, String field) throws ReflectiveOperationException {
        // The cast is unchecked, so a field that is not a String[] fails with ClassCastException
        // in the caller.
        return hidden(type, field);
    }

    static Item item(int id, int quantity) {
        Item item = new Item(id, "item");
        item.setQuantity(quantity);
        return item;
    }

    static boolean did(List<Act> acts, String verb, Object subject) {
        // The subject is compared by identity, so the caller must pass the very instance the
        // plugin acted on, not an equal one.
        return acts.stream().anyMatch(a -> a.verb().equals(verb) && a.subject() == subject);
    }
}
