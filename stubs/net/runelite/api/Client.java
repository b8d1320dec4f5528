// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.api;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.ItemSpawned;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.api.events.VarbitChanged;
import net.runelite.client.eventbus.EventBus;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.widgets.Tab;

/**
 * The game client: holds the scene the plugin reads, and records what the plugin does as acts.
 */
@Getter
@Setter
public class Client {
    /**
     * One thing the plugin did: a verb, what it acted on, and a detail such as the action string.
     */
    public record Act(String verb, Object subject, Object detail) {
    }

    private final EventBus eventBus = new EventBus();
    private final List<Act> acts = new ArrayList<>();
    private final List<Player> players = new ArrayList<>();
    private final List<NPC> npcs = new ArrayList<>();
    private final List<TileObject> objects = new ArrayList<>();
    private final List<TileItem> groundItems = new ArrayList<>();
    private final List<Item> inventory = new ArrayList<>();
    private final Map<EquipmentInventorySlot, Item> equipment = new EnumMap<>(EquipmentInventorySlot.class);
    private final Map<Integer, Integer> varbits = new HashMap<>();
    private final Map<Skill, Integer> levels = new EnumMap<>(Skill.class);
    private final Map<Skill, Integer> boostedLevels = new EnumMap<>(Skill.class);
    private final Set<Prayer> enabledPrayers = EnumSet.noneOf(Prayer.class);
    private final Set<WorldPoint> obstacles = new HashSet<>();
    private final List<World> worlds = new ArrayList<>();
    private final List<String> dialogOptions = new ArrayList<>();
    private Player localPlayer;
    private World currentWorld;
    private WorldPoint destination;
    private GameState gameState = GameState.LOGGED_IN;
    private SpellBook spellBook = SpellBook.STANDARD;
    private Tab openTab;
    private boolean canContinue;
    private boolean hopperOpen;
    private boolean runEnabled;
    private boolean staminaBoosted;
    private boolean showMouseCross;
    private int runEnergy = 100;
    private int tickCount;
    private int totalLevel;
    private int baseX;
    private int baseY;
    private int canvasWidth = 1024;
    private int canvasHeight = 1024;

    public void setLocalPlayer(Player player) {
        localPlayer = player;
        players.add(player);
    }

    /**
     * The real RuneLite Client has no such method; here each action the plugin takes is only
     * logged as an Act for the tests to read.
     */
    public void record(String verb, Object subject, Object detail) {
        acts.add(new Act(verb, subject, detail));
    }

    public int getVarbitValue(int varbit) {
        return varbits.getOrDefault(varbit, 0);
    }

    public void setVarbit(int varbit, int value) {
        varbits.put(varbit, value);
        eventBus.post(new VarbitChanged(varbit, value));
    }

    public int getLevel(Skill skill) {
        return levels.getOrDefault(skill, 1);
    }

    public int getBoostedLevel(Skill skill) {
        return boostedLevels.getOrDefault(skill, getLevel(skill));
    }

    /**
     * Sets the real and the boosted level.
     */
    public void setLevel(Skill skill, int level) {
        levels.put(skill, level);
        boostedLevels.put(skill, level);
    }

    public WorldView getTopLevelWorldView() {
        return new WorldView(obstacles);
    }

    public void addItems(Item... items) {
        for (Item item : items) {
            item.setSlot(inventory.size());
            inventory.add(item);
        }
    }

    public void spawn(NPC npc) {
        npcs.add(npc);
        eventBus.post(new NpcSpawned(npc));
    }

    public void despawn(NPC npc) {
        npcs.remove(npc);
        eventBus.post(new NpcDespawned(npc));
    }

    public void drop(TileItem item) {
        groundItems.add(item);
        eventBus.post(new ItemSpawned(item));
    }

    /**
     * Starts the next game tick.
     */
    public void tick() {
        // The real RuneLite Client has no tick method, as ticks come from its game loop; here a
        // test drives each tick, which only bumps the counter and posts one GameTick.
        tickCount++;
        eventBus.post(new GameTick());
    }
}
