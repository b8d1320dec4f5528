/*
 * Advances a Gauntlet run through its stages by reading the shared TaskContext stage and, when
 * conditions hold, writing the next one back. Before any stage logic, run() checks two game
 * varbits that can force BOSS_FIGHT or GIVE_UP from any stage. Each stage branch then asks private
 * predicates built from the encounter route and area, nearby NPCs, inventory counts, pending loot
 * and the active target. run() mostly returns true right after it sets a new stage, and false when
 * nothing changed.
 */
package app.ixdador;

import com.google.inject.Inject;

import gg.squire.client.plugins.fw.Task;
import gg.squire.client.plugins.fw.TaskDesc;
import gg.squire.plugins.gauntlet.GauntletConfig;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.runelite.api.HeadIcon;
import net.runelite.api.Player;
import net.runelite.rs.api.RSClient;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.client.Static;

@TaskDesc(name = "Updating stage", priority = 20)
public class GauntletStageTask extends Task {
    /**
     * Shared with other tasks; it holds the current stage, the encounter, the config and the
     * required-item amounts read here.
     */
    private final TaskContext context;
    private final Looter looter;

    private boolean isRouteEmpty() {
        return context.getEncounter().getRoute().isEmpty();
    }

    /**
     * True only when all four hold: the route is empty, no matching live NPC is near, the looter
     * has nothing pending, and there is no active target.
     */
    private boolean isIdle() {
        return isRouteEmpty() &&
                isClearOfMonsters() &&
                looter.getPendingItems().isEmpty() &&
                context.getActiveTarget() == null;
    }

    /**
     * The shard count must exceed 40 and the context must not be blocked; for example, 41 shards
     * while unblocked gives true.
     */
    private boolean hasSpareCrystalShards() {
        return !context.isBlocked() &&
                ItemId.CRYSTAL_SHARD.getAmount() > 40;
    }

    private boolean lacksVial() {
        return Inventory.getFirst(item -> EquipmentKind.VIAL.getItemId() == item.getId()) == null;
    }

    /**
     * True when no vial is in the inventory and the context still lists at least one target.
     */
    private boolean isIdleWithoutVial() {
        List<?> targets = context.getTargets();
        return lacksVial() &&
                !targets.isEmpty();
    }

    /**
     * A missing local player counts as not clear, so callers that require a clear area stay put
     * until a player exists.
     */
    private boolean isClearOfMonsters() {
        Player local = Players.getLocal();
        if (local == null) return false;

        // true when no living matching NPC is around
        return NPCs.getNearest(x -> (NpcIdFilters.idleNpcFilter.or(NpcIdFilters.nearbyNpcFilter)).test(x) && !x.isDead()) == null;
    }

    private boolean isInsideArea() {
        Player local = Players.getLocal();
        if (local == null) return false;
        return context.getEncounter().contains(local.getWorldLocation());
    }

    /**
     * True when no fish is held and the encounter is not yet completed.
     */
    private boolean holdsNoFishWithRoomsLeft() {
        return !Inventory.contains(ItemId.FISH.getId()) && !context.getEncounter().isCompleted();
    }

    private boolean hasRequiredItems() {
        // Each required amount must be met; the first short item returns false. For example, a
        // requirement of 10 shards with 8 held gives false. An empty requirement map returns true.
        for (Map.Entry<ItemId, Integer> i : context.getRequiredItems().entrySet()) {
            ItemId itemId = i.getKey();
            int amount = i.getValue();
            if (Inventory.getCount(true, itemId.getId()) < amount) return false;
        }
        return true;
    }

    @Inject
    public GauntletStageTask(TaskContext c, Looter looter) {
        this.context = c;
        this.looter = looter;
    }

    private void scheduleShutdown() {
        // The delay is drawn from Rand.nextInt with bounds 5 and 35, in minutes; a new
        // single-thread scheduler is created on each call.
        if (((RSClient) Static.getClient()).isTesting()) {
            // exit after a random delay when running in a testing client
            int minutes = Rand.nextInt(5, 35);
            ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.schedule(() -> System.exit(0), minutes, TimeUnit.MINUTES);
        }
    }

    public boolean run() {
        TaskCategory stage = this.context.getStage();

        // Checked before the switch, so this varbit overrides every other stage.
        if (stage != TaskCategory.BOSS_FIGHT &&
                Vars.getBit(9177) == 1) {
            this.context.setStage(TaskCategory.BOSS_FIGHT);
            return true;
        }

        // Leads to GIVE_UP only when varbit 9177 is not set, the T3 offhand option is off, and the
        // tracked NPC shows the MAGIC head icon.
        if (Vars.getBit(9178) == 1 &&
                Vars.getBit(9177) != 1 &&
                !this.context.getConfig().makeT3Offhand() &&
                this.context.getNpcState() != null &&
                this.context.getNpcState().getHeadIcon() == HeadIcon.MAGIC) {
            this.context.setStage(TaskCategory.GIVE_UP);
            return true;
        }

        GauntletConfig c = this.context.getConfig();
        // For example, a fish goal of 25 with a deviation of 3 gives 22, so the run counts as
        // below goal while holding fewer than 22 fish.
        int goal = c.fishGoal() - c.fishGoalDeviation();

        switch (stage) {
            case FIRST_ROTATION_EXPLORE: {
                if ((hasRequiredItems() ||
                        isIdle() ||
                        hasSpareCrystalShards())) {
                    // isClearOfMonsters returns false when there is no local player, so in that case
                    // the getInteracting call is skipped.
                    if (isClearOfMonsters() && this.context.isBlocked() &&
                            Players.getLocal().getInteracting() == null) {
                        // This path breaks instead of returning, so run() returns false even
                        // though the stage changed.
                        this.context.setStage(TaskCategory.GIVE_UP);
                        break;
                    }

                    // Moves on only when unblocked, with an empty route and more than 20 shards;
                    // the shutdown timer starts at the same moment.
                    if (!this.context.isBlocked() &&
                            isRouteEmpty() &&
                            (ItemId.CRYSTAL_SHARD.getAmount() > 20)) {
                        this.context.setStage(TaskCategory.FIRST_ROTATION_CREATE);
                        scheduleShutdown();
                        return true;
                    }
                }
            }
            break;
            case FIRST_ROTATION_CREATE: {
                if (isIdleWithoutVial() && lacksVial()) {
                    this.context.setStage(TaskCategory.DEMI_BOSS_EXPLORE);
                    return true;
                }
            }
            break;
            case DEMI_BOSS_EXPLORE: {
                if (isInsideArea()) {
                    if (hasRequiredItems()) {
                        this.context.setStage(TaskCategory.PREPARE_BOSS_FIGHT);
                        return true;
                    }
                    // The stage is set here without an early return, so run() reaches its final
                    // return and reports false.
                    if (c.goHomeT3() && c.makeT3Offhand() &&
                            this.context.shouldCreate(EquipmentKind.TIER_3_STAFF)
                    ) {
                        this.context.setStage(TaskCategory.CREATING_T3_STAFF);
                    }
                }
            }
            break;
            case CREATING_T3_STAFF: {
                // Returns to exploring once the context no longer calls for a T3 staff.
                if (!this.context.shouldCreate(EquipmentKind.TIER_3_STAFF)) {
                    this.context.setStage(TaskCategory.DEMI_BOSS_EXPLORE);
                    return true;
                }
            }
            break;
            case PREPARE_BOSS_FIGHT: {
                // The stage stays unchanged unless the player is in the area, idle with no vial,
                // and holds no fish while rooms remain.
                if (!isInsideArea() ||
                        !isIdleWithoutVial() ||
                        !holdsNoFishWithRoomsLeft()) {
                    break;
                }

                if (!this.context.needs(EquipmentKind.TIER_3_STAFF.getRequirement()) && !this.context.needs(EquipmentKind.TIER_3_BOW.getRequirement())) {
                    // More than 20 remaining plus a nonzero shard requirement sends the run back
                    // out for more food.
                    if (this.context.getRemaining() > 20 &&
                            this.context.getRequiredItems().getOrDefault(ItemId.CRYSTAL_SHARD, 0) > 0) {
                        this.context.setStage(TaskCategory.EXTRA_FOOD_EXPLORE);
                        return true;
                    }

                    boolean belowFishGoal = goal > this.context.getFishCount();
                    // A full inventory goes to AFK if the fish goal is met; otherwise it returns
                    // false without changing the stage.
                    if (Inventory.getFreeSlots() == 0 &&
                            this.context.matchesAnyGoal(id -> id == ItemId.FISH)) {
                        this.context.setStage(TaskCategory.AFK);
                        return true;
                    }
                    if (Inventory.getFreeSlots() == 0) return false;

                    if (belowFishGoal && this.context.getRemaining() > 20) {
                        Encounter encounter = this.context.getEncounter();
                        Collection<Room> rooms = encounter.findRooms(i -> !i.isDiscovered());
                        // isPresent is true whenever at least one undiscovered room has an
                        // undiscovered neighbour; the distance ordering does not change that
                        // result.
                        boolean hasCommonUnclaimedNeighbours = rooms.stream().filter(r -> encounter.getNeighbours(r).stream().anyMatch(r1 -> !r1.isDiscovered())).min(
                                Comparator.comparing(Room::getManhattanDistance)).isPresent();

                        boolean accessToIxdaDor = this.context.getActiveTarget() != null;
                        if (hasCommonUnclaimedNeighbours || accessToIxdaDor) {
                            this.context.setStage(TaskCategory.EXTRA_FOOD_EXPLORE);
                            return true;
                        }
                    }

                    // Reached when the run is at or above the fish goal, has 20 or fewer
                    // remaining, or has no unexplored room pair and no active target.
                    this.context.setStage(TaskCategory.AFK);
                    return true;
                }
                // Either T3 requirement still being needed sends the run back to demi-boss
                // exploring.
                this.context.setStage(TaskCategory.DEMI_BOSS_EXPLORE);
                return true;
            }
            case EXTRA_FOOD_EXPLORE: {
                // For example, 15 remaining with 4 fish moves on even while idle without a vial.
                if (this.context.getRemaining() <= 20 &&
                        (!isIdleWithoutVial() || ItemId.FISH.getAmount() >= 4)) {
                    this.context.setStage(TaskCategory.PREPARE_BOSS_FIGHT);
                    return true;
                }

                if (isInsideArea()) {
                    if (hasRequiredItems()) {
                        // While there is free space and the run is still below the fish goal, it
                        // keeps exploring and reports no change.
                        if (Inventory.getFreeSlots() != 0 && goal > this.context.getFishCount()) {
                            return false;
                        }

                        this.context.setStage(TaskCategory.PREPARE_BOSS_FIGHT);
                        return true;
                    }
                }
            }
            break;
        }

        return false;
    }
}
