package app.ixdador;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.squire.plugins.gauntlet.GauntletConfig;
import gg.squire.plugins.gauntlet.SquireGauntlet;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.GameObject;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Skill;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

/**
 * The run's shared state: the stage, the maze, the boss, and what the run still needs.
 */
@Singleton
public class TaskContext {
    private static final int INSIDE_VARBIT = 9178;
    private static final int POTIONS_TO_MAKE = 3;
    private static final int SHARDS_PER_POTION = 20;
    private static final int DUST_PER_POTION = 10;
    private static final int SHARDS_PER_ARMOUR = 40;
    private static final List<EquipmentKind> ARMOUR =
            List.of(EquipmentKind.TIER_1_BODY, EquipmentKind.TIER_1_HELM, EquipmentKind.TIER_1_LEGS);

    @Getter
    private final GauntletConfig config;
    private final SquireGauntlet plugin;
    @Getter
    @Setter
    private TaskCategory stage = TaskCategory.OUTSIDE;
    @Getter
    private Encounter encounter;
    @Getter
    private NpcPrayerState npcState;

    @Inject
    public TaskContext(GauntletConfig config, SquireGauntlet plugin) {
        this.config = config;
        this.plugin = plugin;
    }

    @Subscribe
    public void onGameTick(GameTick tick) {
        Player local = Players.getLocal();
        if (!isActive()) {
            if (encounter != null) {
                encounter = null;
                stage = TaskCategory.OUTSIDE;
            }
            return;
        }
        if (local == null) {
            return;
        }
        if (encounter == null) {
            encounter = new Encounter(local.getWorldLocation());
            if (stage == TaskCategory.OUTSIDE) {
                stage = TaskCategory.FIRST_ROTATION_EXPLORE;
            }
        }
        Room room = encounter.getRoomAt(local.getWorldLocation());
        if (room != null) {
            room.setDiscovered(true);
            if (encounter.getTargetRoom().orElse(null) == room) {
                encounter.setTargetRoom(null);
                encounter.setRoute(new LinkedList<>());
            }
        }
        for (NPC npc : NPCs.getAll(npc -> MonsterFilter.forNpcId(npc.getId()) != null)) {
            Room npcRoom = encounter.getRoomAt(npc.getWorldLocation());
            if (npcRoom != null) {
                npcRoom.setIxdaDor(MonsterFilter.forNpcId(npc.getId()));
            }
        }
    }

    @Subscribe
    public void onNpcSpawned(NpcSpawned event) {
        if (NpcIdFilters.bossNames.contains(event.getNpc().getName())) {
            npcState = new NpcPrayerState(event.getNpc());
        }
    }

    @Subscribe
    public void onNpcDespawned(NpcDespawned event) {
        if (npcState != null && npcState.getNpc() == event.getNpc()) {
            if (event.getNpc().isDead()) {
                plugin.setKillCount(plugin.getKillCount() + 1);
            }
            npcState = null;
        }
    }

    /**
     * True inside the maze.
     */
    public boolean isActive() {
        return Vars.getBit(INSIDE_VARBIT) == 1;
    }

    public boolean isBusy() {
        Player local = Players.getLocal();
        return local != null && local.getAnimation() != -1;
    }

    /**
     * The demi-bosses whose drop the run still needs for its gear, whether or not it is held yet.
     */
    public List<MonsterFilter> getTargets() {
        Map<ItemId, Integer> required = getRequiredItems();
        return Arrays.stream(MonsterFilter.values()).filter(m -> required.getOrDefault(m.getRequiredItem(), 0) > 0)
                .collect(Collectors.toList());
    }

    public MonsterFilter getActiveTarget() {
        return getTargets().stream().findFirst().orElse(null);
    }

    /**
     * Walks toward the target room through neighbouring rooms, one room at a time, and keeps the
     * route on the encounter.
     */
    public boolean walkTo(Room target, WorldPoint from) {
        if (encounter == null || target == null) {
            return false;
        }
        List<Room> route = route(encounter.getRoomAt(from), target);
        encounter.setRoute(route);
        encounter.setTargetRoom(target);
        Room next = route.get(Math.min(1, route.size() - 1));
        ScenePoint destination = ScenePoint.fromWorld(next.getCenter());
        Movement.setDestination(destination.getX(), destination.getY());
        return true;
    }

    private List<Room> route(Room from, Room to) {
        LinkedList<Room> route = new LinkedList<>(List.of(to));
        Map<Room, Room> previous = new IdentityHashMap<>();
        Deque<Room> queue = new ArrayDeque<>();
        if (from != null) {
            previous.put(from, from);
            queue.add(from);
        }
        while (!queue.isEmpty() && !previous.containsKey(to)) {
            Room room = queue.poll();
            for (Room next : encounter.getNeighbours(room)) {
                if (previous.putIfAbsent(next, room) == null) {
                    queue.add(next);
                }
            }
        }
        if (!previous.containsKey(to)) {
            return route;
        }
        for (Room room = to; room != from; room = previous.get(room)) {
            route.addFirst(previous.get(room));
        }
        return route;
    }

    /**
     * The amount of each item the run aims to hold: raw fish for the fish goal less the fish cooked
     * or laid at home, herbs for the potions still to make less the unfinished potions held, dust and
     * shards for the potions still to make, shards for the armour when it is made, and the demi-boss
     * drops for the tier 3 weapons not yet owned.
     */
    public Map<ItemId, Integer> getRequiredItems() {
        int potions = Math.max(0, getTargetAmount() - Inventory.getCount(item -> NpcIdFilters.potionDoseIds.contains(item.getId())));
        int armour = config.makeArmour() ? (int) ARMOUR.stream().filter(kind -> !owns(kind)).count() : 0;
        Map<ItemId, Integer> items = new EnumMap<>(ItemId.class);
        items.put(ItemId.FISH, Math.max(0, config.fishGoal() - getCookedOrDroppedFishCount()));
        items.put(ItemId.HERB, Math.max(0, potions - Inventory.getCount(item -> NpcIdFilters.unfinishedPotionIds.contains(item.getId()))));
        items.put(ItemId.CRYSTAL_DUST, potions * DUST_PER_POTION);
        items.put(ItemId.CRYSTAL_SHARD, potions * SHARDS_PER_POTION + armour * SHARDS_PER_ARMOUR);
        if (!owns(EquipmentKind.TIER_3_STAFF)) {
            items.put(ItemId.CRYSTAL_ORB, 1);
        }
        if (config.makeT3Offhand() && !owns(EquipmentKind.TIER_3_BOW)) {
            items.put(ItemId.BOWSTRING, 1);
        }
        return items;
    }

    private static boolean owns(EquipmentKind kind) {
        return Inventory.contains(kind.getItemId()) || Equipment.contains(kind.getItemId());
    }

    public boolean isReady() {
        return hasCollected(item -> true);
    }

    public boolean needs(ItemId item) {
        return needs(item, getRequiredItems());
    }

    private static boolean needs(ItemId item, Map<ItemId, Integer> required) {
        return item.getAmount() < required.getOrDefault(item, 0);
    }

    /**
     * True when the item that making the kind needs is held and the kind is not owned yet.
     */
    public boolean shouldCreate(EquipmentKind kind) {
        return !owns(kind) && kind.getRequirement().getAmount() > 0;
    }

    public boolean matchesAnyGoal(Predicate<ItemId> filter) {
        return getRequiredItems().entrySet().stream().anyMatch(e -> e.getValue() > 0 && filter.test(e.getKey()));
    }

    /**
     * True when every target amount of the matching items is held.
     */
    public boolean hasCollected(Predicate<ItemId> filter) {
        return getRequiredItems().entrySet().stream().filter(e -> filter.test(e.getKey()))
                .allMatch(e -> e.getKey().getAmount() >= e.getValue());
    }

    /**
     * True while the fish held and dropped stay below the fish goal.
     */
    public boolean isCollecting() {
        return getFishCount() < config.fishGoal();
    }

    public boolean isLowSupplies() {
        return needs(ItemId.CRYSTAL_SHARD);
    }

    /**
     * True when the whole maze is discovered, nothing it still needs is left to gather, and the
     * targets are not all held.
     */
    public boolean isBlocked() {
        return encounter != null && encounter.isCompleted() && getResourceObject() == null && !isReady();
    }

    public boolean isReadyToFight() {
        return getHealthPercent() > 20 && Equipment.fromSlot(EquipmentInventorySlot.WEAPON) != null;
    }

    public boolean isLootable(int itemId) {
        return Arrays.stream(ItemId.values()).anyMatch(item -> item.getIds().contains(itemId));
    }

    /**
     * True for a demi-boss drop.
     */
    public boolean isPriorityLoot(int itemId) {
        return Arrays.stream(MonsterFilter.values()).anyMatch(m -> m.getRequiredItem().getIds().contains(itemId));
    }

    /**
     * The nearest object that yields an item the run still needs.
     */
    public GameObject getResourceObject() {
        Map<ItemId, Integer> required = getRequiredItems();
        List<ItemId> needed = Arrays.stream(ItemId.values()).filter(item -> needs(item, required)).collect(Collectors.toList());
        return (GameObject) TileObjects.getNearest(object -> object instanceof GameObject
                && needed.stream().anyMatch(item -> item.getObjectIds().contains(object.getId())));
    }

    public int getHealthPercent() {
        return Skills.getBoostedLevel(Skill.HITPOINTS) * 100 / Math.max(1, Skills.getLevel(Skill.HITPOINTS));
    }

    /**
     * The number of potions to make.
     */
    public int getTargetAmount() {
        return POTIONS_TO_MAKE;
    }

    /**
     * The local player, whom BossRoomTask watches while entering the boss room.
     */
    public Player getTrackedActor() {
        return Players.getLocal();
    }

    /**
     * The number of rooms not discovered yet.
     */
    public int getRemaining() {
        return encounter == null ? 0 : encounter.findRooms(room -> !room.isDiscovered()).size();
    }

    /**
     * The raw and cooked fish held plus the raw fish dropped in the start room.
     */
    public int getFishCount() {
        return ItemId.FISH.getAmount() + getCookedOrDroppedFishCount();
    }

    /**
     * The cooked fish held plus the raw fish dropped in the start room: the fish that are not raw in
     * the inventory.
     */
    private int getCookedOrDroppedFishCount() {
        return Inventory.getCount(true, NpcIdFilters.foodIds.stream().mapToInt(Integer::intValue).toArray())
                + (encounter == null ? 0 : encounter.getStartRoom().getRemaining());
    }
}
