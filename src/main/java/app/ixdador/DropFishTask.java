/*
 * Drops fish from the inventory, at most six per step, after first walking the player back into
 * the encounter's start room. It acts only while the context is active and the player is not
 * moving. It returns true while walking or while more fish remain than one step handles, so it
 * runs again. Each dropped item adds one to the room's remaining count.
 */
package app.ixdador;

import gg.squire.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Dropping some fish", blocking = true, priority = 10)
public class DropFishTask extends PrayerSwitchTask {
    private static final String[] STRINGS = new String[1];

    static {
        STRINGS[0] = decryptDes("", "");
    }

    @Inject
    public DropFishTask(TaskContext taskContext) {
        super(taskContext, TaskCategory.FIRST_ROTATION_CREATE, TaskCategory.CREATING_T3_STAFF);
    }

    @Override
    public boolean executeStep() {
        Player local = Players.getLocal();
        // Skipping while the player moves keeps the step from reissuing a walk that is already
        // underway.
        if(context.isActive() && !local.isMoving()) {
            if (!context.getEncounter().getStartRoom().containsPoint(local.getWorldLocation())) {
                context.walkTo(context.getEncounter().getStartRoom(), local.getWorldLocation());
                return true;
            }
            List<Item> fish = Inventory.getAll(ItemId.FISH.getIdArray());
            if (fish.isEmpty())
                return false;
            Encounter encounter = context.getEncounter();
            int count = 0;
            for (Item f : fish) {
                // The counter is checked before dropping, so six items are dropped and the seventh
                // ends the step. Example: with 9 fish, 6 are dropped and true is returned; the
                // next step drops 3 and returns false.
                if (++count > 6)
                    return true;
                f.interact(STRINGS[0]);
                // The remaining count rises by one per interaction, without checking that the drop
                // happened. CookFoodTask later overwrites this value with a fresh scan of the
                // floor.
                encounter.getRoom().addRemaining(1);
            }
            return false;
        }
        return false;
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
            // Any failure is printed and returns null.
            e.printStackTrace();
            return null;
        }
    }
}
