/*
 * Picks a monster to attack during the exploration stages, then attacks it, walks toward it
 * through the encounter's rooms, or uses a teleport item. executeStep reads the local player, the
 * client tick and the shared TaskContext, which supplies activity flags, the stage, required-item
 * counts and the encounter map. A chain of guards returns early; after that the stage decides
 * which NPC-id list the target search uses, with a fallback over every MonsterFilter when a
 * TIER_3_STAFF is equipped. lastAttackTick is the only per-instance state and spaces out attacks.
 * The static block must run initInts before initStrings, because the string slots and the cipher
 * mode are indexed through the int table.
 */
package app.ixdador;

import com.google.inject.Inject;

import gg.squire.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.commons.Predicates;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.client.Static;

@TaskDesc(name = "Attacking for Crystals", priority = 2, blocking = true)
public class CrystalAttackTask extends PrayerSwitchTask {
    /**
     * Consulted only right before attacking; while it reports a cooldown the interact call is
     * skipped, but the step still reports as handled.
     */
    private final AvoidanceHandler avoidance;
    /**
     * Client tick of the last recorded attack; the spacing guard in executeStep applies only while
     * this is positive.
     */
    private int lastAttackTick = intConstants[1];

    @Inject
    public CrystalAttackTask(TaskContext ctx, AvoidanceHandler avoidance) {
        // Registers the three stages this task runs in; the stage checks in executeStep compare
        // context.getStage() by reference against these same constants.
        super(ctx, TaskCategory.FIRST_ROTATION_EXPLORE, TaskCategory.DEMI_BOSS_EXPLORE,
            TaskCategory.EXTRA_FOOD_EXPLORE);
        this.avoidance = avoidance;
    }

    @Override
    public boolean executeStep() {
        Player player = Players.getLocal();
        if (isNull(player)) return intConstants[1] != 0;
        int currentTick = Static.getClient().getTickCount();
        // Yields while the context is inactive or busy, before any target work is done.
        if (isZero(context.isActive() ? 1: 0) || isNonZero(context.isBusy() ? 1: 0)) {
            return intConstants[1] != 0;
        }

        // An already chosen target plus an ongoing interaction means a fight is in progress, so it
        // is left alone.
        if (isNotNull(context.getActiveTarget()) && isNotNull(player.getInteracting())) {
            return intConstants[1] != 0;
        }

        // Spaces out attempts: with lastAttackTick 100 and tick 103 the gap is 3, and the step
        // bails out whenever the intConstants[4] threshold exceeds 3.
        if (isPositive(lastAttackTick) && isLessThan(currentTick - lastAttackTick, intConstants[4])) {
            return intConstants[1] != 0;
        }

        // Outside the first rotation, an existing interaction counts as an attack: the tick is
        // recorded and intConstants[2], which is 1, makes the step return true.
        if (isNotNull(player.getInteracting()) && isNotSame(context.getStage(),
            TaskCategory.FIRST_ROTATION_EXPLORE)) {
            lastAttackTick = currentTick;
            return intConstants[2] != 0;
        }

        Map<ItemId, Integer> itemCounts = context.getRequiredItems();
        // The shard entry must exist in the required items before its count is read below.
        if (isZero(itemCounts.containsKey(ItemId.CRYSTAL_SHARD) ? 1: 0)) {
            return intConstants[1] != 0;
        }

        int shards = itemCounts.get(ItemId.CRYSTAL_SHARD);
        if (isNegative(shards)) {
            return intConstants[1] != 0;
        }

        // This reads the shard item's id rather than a count; only the low-supplies branch below
        // compares it.
        int requiredShards = ItemId.CRYSTAL_SHARD.getId();
        Room currentRoom = context.getEncounter().getRoom();
        // Stage flags as ints: demiBossStage takes intConstants[2] (1) in the demi-boss stage, and
        // demiBossOrExtraFoodStage takes it in either the demi-boss or the extra-food stage;
        // otherwise each takes intConstants[1].
        int demiBossStage = isSame(context.getStage(), TaskCategory.DEMI_BOSS_EXPLORE
            ) ? intConstants[2]: intConstants[1];
        int demiBossOrExtraFoodStage = isZero(demiBossStage) && isNotSame(context.getStage(), TaskCategory.EXTRA_FOOD_EXPLORE
            ) ? intConstants[1]: intConstants[2];
        NPC closestMonster = null;
        if (isNonZero(demiBossStage)) {
            // In the demi-boss stage, when any item other than shards is still needed, the step
            // continues only with at least intConstants[5] shards, a monster from monsterIds[1]
            // within intConstants[6] tiles, and the player moving.
            if (isNonZero(context.getRequiredItems().entrySet().stream().anyMatch(val -> {
                return isPositive(val.getValue()) && isNotSame(val.getKey(), ItemId.CRYSTAL_SHARD);
            }) ? 1: 0)) {
                if (!isAtLeast(shards, intConstants[5])) {
                    return intConstants[1] != 0;
                }

                // A monster found here stays selected, so the later searches, which run only while
                // closestMonster is null, are skipped.
                closestMonster = NPCs.getNearest(Predicates.ids(NpcIdFilters.monsterIds[intConstants[2]]));
                if (isNull(closestMonster)) {
                    return intConstants[1] != 0;
                }

                if (isGreaterThan(closestMonster.distanceTo(player), intConstants[6])) {
                    return intConstants[1] != 0;
                }

                if (isZero(Players.getLocal().isMoving() ? 1: 0)) {
                    return intConstants[1] != 0;
                }
            }
        } else if (isZero(context.isLowSupplies() ? 1: 0)) {
            // Outside the demi-boss stage and with supplies not low, the shard id compared against
            // intConstants[7] can end the step.
            if (isGreaterThan(requiredShards, intConstants[7])) {
                return intConstants[1] != 0;
            }
        }
        // First rotation: nearest living NPC from monsterIds[intConstants[1]] inside the current
        // room, or anywhere when the current room is unknown.
        if (isNull(closestMonster) && isSame(context.getStage(), TaskCategory.FIRST_ROTATION_EXPLORE
            )) {
            closestMonster = NPCs.getNearest((npc) -> {
                return (isZero(npc.isDead() ? 1: 0) && isNonZero(Predicates.ids(
                    NpcIdFilters.monsterIds[intConstants[1]]).test(npc) ? 1: 0) && (isNull(currentRoom) || 
                    isNonZero(currentRoom.containsPoint(npc.getWorldLocation(
                    )) ? 1: 0))) ? intConstants[2] != 0: intConstants[1] != 0;
            });
        }

        // Demi-boss and extra-food stages search both id lists at once; the MonsterFilter fallback
        // runs only if that finds nothing and a TIER_3_STAFF is equipped.
        if (isNull(closestMonster) && isNonZero(demiBossOrExtraFoodStage)) {
            closestMonster = NPCs.getNearest((npc) -> {
                return (isZero(npc.isDead() ? 1: 0) && 
                    (!isZero(Predicates.ids(NpcIdFilters.monsterIds[intConstants[2]]).test(npc) ? 1: 0) 
                    || isNonZero(Predicates.ids(NpcIdFilters.monsterIds[intConstants[1]]
                    ).test(npc) ? 1: 0))) ? intConstants[2] != 0: intConstants[1] != 0;
            });
            if (isNull(closestMonster) && isNonZero(Equipment.contains(EquipmentKind.TIER_3_STAFF.getItemId()) ? 1: 0)) {
                closestMonster = NPCs.getNearest(npc -> {
                    return (isZero(npc.isDead() ? 1: 0) && 
                        isNonZero(Arrays.stream(MonsterFilter.values()).anyMatch(monsterFilter -> 
                        monsterFilter.matches(npc)) ? 1: 0)) ? intConstants[2] != 0: intConstants[1] != 0;
                });
            }
        }

        if (isNull(closestMonster)) {
            return intConstants[1] != 0;
        }

        WorldPoint loc = player.getWorldLocation();
        int distance = closestMonster.distanceTo(loc);
        // Beyond intConstants[8] tiles the task moves toward the monster instead of attacking it.
        if (isGreaterThan(distance, intConstants[8])) {
            Encounter encounter = context.getEncounter();
            // Candidate rooms are undiscovered and adjacent to the player's room; the one whose
            // center is nearest by straight-line distance is taken only if that center is closer
            // than the monster.
            Room closestRoom = encounter.findRooms(room ->
                isZero(room.isDiscovered() ? 1: 0) && isNonZero(room.isAdjacentTo(encounter.getRoomAt(loc)
                ) ? 1: 0)).stream().min(Comparator.comparingInt(room -> 
                (int)room.getCenter().distanceToHypotenuse(loc))).orElse(null);
            if (isNotNull(closestRoom) && isLessThan(closestRoom.getCenter().distanceTo(loc), distance)) {
                return context.walkTo(closestRoom, loc);
            }

            // Example: a monster 40 tiles from the player and 10 from the start room's center
            // gives 30; above intConstants[6], the first inventory item whose id is in
            // teleportItemIds is used with action stringConstants[intConstants[1]].
            if (isGreaterThan(distance - closestMonster.distanceTo(encounter.getStartRoom().getCenter(
                )), intConstants[6])) {
                Item item = Inventory.getFirst(inventoryItem -> {
                    return NpcIdFilters.teleportItemIds.contains(inventoryItem.getId());
                });
                if (isNotNull(item)) {
                    item.interact(stringConstants[intConstants[1]]);
                    return intConstants[2] != 0;
                }
            }

            // Otherwise it walks to the neighbour room whose center is nearest the monster, and to
            // the start room when the player's room has no neighbours.
            WorldPoint monsterLoc = closestMonster.getWorldLocation();
            return context.walkTo(encounter.getNeighbours(encounter.getRoomAt(loc)).stream(
                ).min(Comparator.comparingInt((room) -> {
                    return (int)room.getCenter().distanceToHypotenuse(monsterLoc);
                })).orElse(encounter.getStartRoom()), loc);
        } else {
            // lastAttackTick is not set here; the interacting branch above records it on a later
            // step once the attack has started.
            if (isZero(avoidance.isOnCooldown() ? 1: 0)) {
                closestMonster.interact(stringConstants[intConstants[2]]);
            }

            return intConstants[2] != 0;
        }
    }
    private static int[] intConstants;
    private static String[] stringConstants;

   static {
      initInts();
      initStrings();
   }

   private static void initInts() {
      intConstants = new int[10];
      intConstants[0] = "   ".length();
      intConstants[1] = (0x46 ^ 0xf ^ (0x1a ^ 0x63)) & (0x4d ^ 0x29 ^ (0x52 ^ 6) ^ -" ".length());
      intConstants[2] = " ".length();
      intConstants[3] = "  ".length();
      intConstants[4] = 105 + 74 - 90 + 40 ^ 19 + 95 - -3 + 15;
      intConstants[5] = 0x2d ^ 0x65 ^ (0x9b ^ 0x83);
      intConstants[6] = 0x83 ^ 0x91;
      intConstants[7] = 27 + 21 - -41 + 48 ^ 59 + 100 - 58 + 60;
      intConstants[8] = 0xdf ^ 0x87 ^ (0xf6 ^ 0xa4);
      intConstants[9] = 0x2b ^ 0x23;
   }

   private static void initStrings() {
      // The table has two slots, used as interaction actions: index intConstants[1] for the
      // teleport item and intConstants[2] for the attack.
      stringConstants = new String[intConstants[3]];
      stringConstants[intConstants[1]] = decryptBlowfish("", "");
      stringConstants[intConstants[2]] = decryptDes("", "");
   }

   /**
    * Hashes the key with MessageDigest, keeps the first intConstants[9] bytes as the DES key,
    * Base64-decodes and decrypts in mode intConstants[3] (2, Cipher.DECRYPT_MODE), then reads the
    * result as UTF-8; any exception prints a trace and returns null.
    */
   private static String decryptDes(String encoded, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[9]), "DES");
         Cipher cipher = Cipher.getInstance("DES");
         cipher.init(intConstants[3], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }

   /**
    * Same path as decryptDes, except that the whole digest becomes the Blowfish key.
    */
   private static String decryptBlowfish(String encoded, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
         Cipher cipher = Cipher.getInstance("Blowfish");
         cipher.init(intConstants[3], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }

   private static boolean isAtLeast(int left, int right) {
      return left >= right;
   }

   private static boolean isNotNull(Object value) {
      return value != null;
   }

   private static boolean isZero(int value) {
      return value == 0;
   }

   private static boolean isNonZero(int value) {
      return value != 0;
   }

   private static boolean isPositive(int value) {
      return value > 0;
   }

   /**
    * Compares references, so TaskCategory stages and MonsterFilter values match by identity.
    */
   private static boolean isSame(Object left, Object right) {
      return left == right;
   }

   private static boolean isNegative(int value) {
      return value < 0;
   }

   private static boolean isNull(Object value) {
      return value == null;
   }

   private static boolean isGreaterThan(int left, int right) {
      return left > right;
   }

   private static boolean isNotSame(Object left, Object right) {
      return left != right;
   }

   private static boolean isLessThan(int left, int right) {
      return left < right;
   }
}
