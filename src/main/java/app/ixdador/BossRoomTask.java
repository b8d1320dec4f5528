/*
 * Each step moves the player toward, or through, a room entrance chosen from the config and the
 * inventory, and returns true when it issued an action, a wait or a move. When enterBossRoom is
 * off it returns false at once. When the count of item 23874 is at or below abortFishAmount it
 * uses the nearest exit object instead. Otherwise it walks to the nearest barrier object until
 * within 5 tiles, then holds while the tracked actor is within 1 tile of the barrier, and
 * otherwise interacts with it. The action and log texts come from the static strings array, which
 * is filled once at class load by the three helpers below.
 */
package app.ixdador;

import com.google.inject.Inject;

import gg.squire.client.plugins.fw.TaskDesc;
import gg.squire.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Actor;
import net.runelite.api.TileObject;
import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(
        name = "Entering boss room",
        priority = 1
)
public class BossRoomTask extends PrayerSwitchTask {
   /**
    * Index 0 holds the exit action, index 1 the log message shown while waiting, and index 2 the
    * barrier action.
    */
   private static String[] strings;

   // Strings are stored encrypted and decrypted once when the class loads
   static {
      strings = new String[3];
      strings[0] = decryptBlowfish("", "");
      strings[1] = decryptDes("", "uOcth");
      strings[2] = decode("", "");
   }

   @Inject
   public BossRoomTask(TaskContext taskContext) {
      super(taskContext, new TaskCategory[]{TaskCategory.AFK});
   }

   @Override
   public boolean executeStep() {
      if (!context.getConfig().enterBossRoom()) {
         return false;
      }

      // The comparison is inclusive: with abortFishAmount 3, holding 3 takes the exit branch and
      // holding 4 goes on to the barrier.
      if (Inventory.getCount(new int[]{23874}) <= context.getConfig().abortFishAmount()) {
         TileObject nearest = TileObjects.getNearest(object -> NpcIdFilters.exitObjectIds.contains(object.getId()));
         // No exit object in the scene means no action was taken, so the step reports false.
         if (nearest == null) {
            return false;
         }
         nearest.interact(strings[0]);
         return true;
      }

      TileObject nearest = TileObjects.getNearest(object -> NpcIdFilters.barrierObjectIds.contains(object.getId()));
      if (nearest == null) {
         return false;
      }

      // Both checks must pass; with no tracked actor, or with the barrier more than 5 tiles away,
      // the code falls through to walking.
      Actor actor = context.getTrackedActor();
      if (actor != null && nearest.distanceTo(Players.getLocal()) <= 5) {
         // Wait while the actor is standing next to the entrance
         if (actor.getWorldArea().distanceTo(nearest.getWorldLocation()) <= 1) {
            Log.info(strings[1]);
            return true;
         }
         nearest.interact(strings[2]);
         return true;
      }

      // The barrier's world location is turned into scene coordinates because setDestination is
      // given scene x and y.
      ScenePoint point = ScenePoint.fromWorld(nearest.getWorldLocation());
      Movement.setDestination(point.getX(), point.getY());
      return true;
   }

   /**
    * Base64-decodes the input as UTF-8 text, then XORs each char with the key char at the same
    * position, wrapping the key: with a 2-char key, the fifth char uses keyChars[0] because 4 % 2
    * = 0.
    */
   private static String decode(String encoded, String key) {
      encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder builder = new StringBuilder();
      char[] keyChars = key.toCharArray();
      int keyIndex = 0;
      for (char c : encoded.toCharArray()) {
         builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
         keyIndex++;
      }
      return String.valueOf(builder);
   }

   /**
    * Hashes the key with a MessageDigest, uses the whole digest as the Blowfish key,
    * Base64-decodes the input and deciphers it into UTF-8 text; any exception prints a stack trace
    * and returns null, which leaves that strings entry null.
    */
   private static String decryptBlowfish(String encrypted, String key) {
      try {
         MessageDigest digest = MessageDigest.getInstance("");
         byte[] keyBytes = digest.digest(key.getBytes(StandardCharsets.UTF_8));
         SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "Blowfish");
         Cipher cipher = Cipher.getInstance("Blowfish");
         cipher.init(Cipher.DECRYPT_MODE, keySpec);
         byte[] data = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
         return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   private static String decryptDes(String encrypted, String key) {
      try {
         MessageDigest digest = MessageDigest.getInstance("");
         // DES takes an 8-byte key, so Arrays.copyOf cuts the digest to its first 8 bytes, or pads
         // it with zeros if it is shorter.
         byte[] keyBytes = Arrays.copyOf(digest.digest(key.getBytes(StandardCharsets.UTF_8)), 8);
         SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "DES");
         Cipher cipher = Cipher.getInstance("DES");
         cipher.init(Cipher.DECRYPT_MODE, keySpec);
         byte[] data = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
         return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }
}
