/*
 * Picks up fish lying in the encounter's current room, then uses the nearest range to cook them,
 * eating first when hitpoints are low. Each executeStep call performs at most one action. It
 * returns true when it acted or is waiting, so the task runs again, and false when the room and
 * inventory hold no fish or no range is found. Between calls, lastFishCount remembers the last
 * fish amount, so the task waits while that amount keeps falling and clicks the range again only
 * once it stops. Each pass also writes the count of fish still on the room floor into the room's
 * remaining value.
 */
package app.ixdador;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.squire.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Skill;
import net.runelite.api.TileItem;
import net.runelite.api.TileObject;
import net.unethicalite.api.commons.Time;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileItems;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Inventory;

@Singleton
@TaskDesc(name = "Cooking food", priority = 4, blocking = true)
public class CookFoodTask extends PrayerSwitchTask {
    /**
     * The static block fills these action texts once. Index 0 is used for picking up ground items,
     * 1 for the food item and 2 for the range.
     */
    private static final String[] STRINGS = new String[3];

    static {
        STRINGS[0] = decryptDes("", "");
        STRINGS[1] = decryptCipher("", "");
        STRINGS[2] = decryptXor("", "");
    }

    /**
     * Fish amount seen on the previous step. Integer.MAX_VALUE means there is no earlier reading,
     * so the first nonzero amount always counts as a drop and is recorded.
     */
    private int lastFishCount = Integer.MAX_VALUE;

    @Inject
    public CookFoodTask(TaskContext taskContext) {
        super(taskContext, TaskCategory.PREPARE_BOSS_FIGHT);
    }

    @Override
    public boolean executeStep() {
        IxdaDorRoom room = context.getEncounter().getRoom();
        List<TileItem> inRoom = TileItems.getAll(
                item -> room.containsPoint(item.getWorldLocation()) && ItemId.FISH.getIds().contains(item.getId())
        );
        // Picking up needs a free slot. With a full inventory the step goes on to cooking even
        // while fish remain on the floor.
        if (inRoom.size() > 0 && Inventory.getFreeSlots() > 0) {
            inRoom.get(0).interact(STRINGS[0]);
            // The room is scanned again here rather than reusing inRoom's size.
            room.setRemaining(TileItems.getAll(
                    item -> room.containsPoint(item.getWorldLocation()) && ItemId.FISH.getIds().contains(item.getId())
            ).size());
            return true;
        }
        room.setRemaining(inRoom.size());
        int fishCount = ItemId.FISH.getAmount();
        // No fish are left, so the baseline is reset for the next batch and false hands control to
        // other tasks.
        if(fishCount == 0) {
            lastFishCount = Integer.MAX_VALUE;
            return false;
        }
        // Example: with 5 fish and no earlier reading, 5 is recorded, the task sleeps a tick and
        // returns true. On the next call the amount is still 5, so it falls through to the range.
        // After one fish is cooked, 4 < 5 and the task waits again.
        if (fishCount < lastFishCount) {
            lastFishCount = fishCount;
            Time.sleepTick();
            return true;
        }
        TileObject range = TileObjects.getNearest(object -> NpcIdFilters.rangeObjectIds.contains(object.getId()));
        if (range == null || Players.getLocal() == null) {
            return false;
        }
        // Eats when boosted hitpoints are more than 20 below the base level. At base 99, a boosted
        // 78 is below 79 and triggers eating, while 79 does not. The range is still clicked in the
        // same step.
        if (Skills.getBoostedLevel(Skill.HITPOINTS) < Skills.getLevel(Skill.HITPOINTS) - 20) {
            Item food = Inventory.getFirst(item -> NpcIdFilters.foodIds.contains(item.getId()));
            if (food != null) {
                food.interact(STRINGS[1]);
            }
        }

        range.interact(STRINGS[2]);
        return true;
    }

    // Base64 text decrypted with a key derived from the digest of the password
    private static String decryptCipher(String data, String password) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(password.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Base64 text decrypted with DES, keyed by the first 8 digest bytes of the password
    private static String decryptDes(String data, String password) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(password.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Base64 text XORed with the repeating key
    private static String decryptXor(String data, String key) {
        data = new String(Base64.getDecoder()
                .decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : data.toCharArray()) {
            // The key repeats over the decoded characters. With a 3-character key, the fourth
            // character is XORed with key character 0. The XOR works on chars, not raw bytes.
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }
}
