/*
 * Moves the player toward an unexplored doorway room, or back to the start room, by using the
 * passage object in the current room that lies nearest the chosen room's center. executeStep
 * returns false while the player or encounter is missing, the player is moving or interacting, the
 * start room is absent (after logging a message), or the current room is unknown. A doorway is
 * chosen only while no discovered room holds the active target MonsterFilter; once one does, the
 * start room becomes the goal. It returns true after the search even when no passage object is
 * found.
 */
package app.ixdador;

import com.google.inject.Inject;

import gg.squire.client.plugins.fw.TaskDesc;
import gg.squire.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Comparator;
import java.util.Optional;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldArea;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;

@TaskDesc(name = "Exploring the gauntlet", priority = 1)
public class ExploreGauntletTask extends PrayerSwitchTask {
    @Inject
    public ExploreGauntletTask(TaskContext ctx) {
        super(ctx, TaskCategory.FIRST_ROTATION_EXPLORE);
    }

    @Override
    public boolean executeStep() {
        Player player = Players.getLocal();
        Encounter encounter = context.getEncounter();
        if (!isNotNull(player) || !isNotNull(encounter) || isNonZero(player.isMoving() ? 1: 0) || 
            isNotNull(player.getInteracting())) return false;

        // When the start room is absent, the message in stringConstants[intConstants[1]] is logged
        // and the step yields.
        Optional<Room> startRoom = Optional.ofNullable(encounter.getStartRoom());
        if (isNonZero(startRoom.isEmpty() ? 1: 0)) {
            Log.info(stringConstants[intConstants[1]]);
            return false;
        }

        Room currentRoom = encounter.getRoom();
        if (!isNotNull(currentRoom)) return false;

        // The first undiscovered doorway neighbour wins, in the order getNeighbours returns them.
        Optional<Room> doorway = encounter.getNeighbours(currentRoom)
            .stream().filter(room -> {
                return isZero(room.isDiscovered() ? 1: 0) && isNonZero(room.isDoorway() ? 1: 0);
            }).findFirst();

        MonsterFilter type = context.getActiveTarget();
        Room targetRoom = startRoom.get();
        // Head for an undiscovered doorway room while no discovered room holds the target demi-boss
        if (isNonZero(encounter.findRooms(room -> isNonZero(room.isDiscovered() ? 1: 0) && 
            isSame(room.getIxdaDor(), type)).isEmpty() ? 1: 0) && isNonZero(doorway.isPresent() ? 1: 0)) {
            targetRoom = doorway.get();
        }

        WorldArea area = targetRoom.getWorldArea();
        // Tie-breaker: among passages equally far from the target center, the one nearest the
        // player is used.
        Comparator<TileObject> nearby = Comparator.comparingInt(value -> (int)value.getWorldLocation().distanceToHypotenuse(
            player.getWorldLocation()));

        Comparator<TileObject> nearestObject = Comparator.comparingInt(value -> (int)area.getCenter().distanceToHypotenuse(
            value.getWorldLocation()));
        // Only passages inside the current room count; distances are truncated to int, so 4.2 and
        // 4.9 tie and fall to the player-distance comparison.
        TileObjects.getAll(NpcIdFilters.passageObjectIds).stream().filter(
            obj -> currentRoom.containsPoint(obj.getWorldLocation())).min(nearestObject.thenComparing(nearby)).ifPresent(obj -> obj.interact(
            stringConstants[intConstants[0]]));
        return true;
    }
    private static int[] intConstants;
    private static String[] stringConstants;

   static {
      initInts();
      initStrings();
   }

   private static void initInts() {
      // Slot 0 is 1 and selects the passage action; slot 2 is 2, the string table size and the
      // cipher mode.
      intConstants = new int[3];
      intConstants[0] = " ".length();
      intConstants[1] = (0x49 ^ 0x4c) & ~(0xb3 ^ 0xb6);
      intConstants[2] = "  ".length();
   }

   private static void initStrings() {
      stringConstants = new String[intConstants[2]];
      stringConstants[intConstants[1]] = xorDecode("", "");
      stringConstants[intConstants[0]] = decryptString("", "");
   }

   /**
    * Base64-decodes the text, then XORs each char with the key char at keyIndex modulo the key
    * length, so a two-char key alternates over the text.
    */
   private static String xorDecode(String encoded, String key) {
      encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder builder = new StringBuilder();
      char[] keyChars = key.toCharArray();
      int keyIndex = intConstants[1];
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int index = intConstants[1];

      while(isLessThan(index, length)) {
         char current = chars[index];
         builder.append((char)(current ^ keyChars[keyIndex % keyChars.length]));
         "".length();
         ++keyIndex;
         ++index;
         "".length();
         if (null != null) {
            return null;
         }
      }

      return String.valueOf(builder);
   }

   private static boolean isLessThan(int left, int right) {
      return left < right;
   }

   /**
    * Hashes the key, uses the whole digest as key bytes, and decrypts the Base64 text in mode
    * intConstants[2] (2, Cipher.DECRYPT_MODE); failures print a trace and return null.
    */
   private static String decryptString(String encoded, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
         Cipher cipher = Cipher.getInstance("");
         cipher.init(intConstants[2], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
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

   private static boolean isSame(Object left, Object right) {
      return left == right;
   }
}
