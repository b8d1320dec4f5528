/*
 * Sends the player home at task priority 5. It gets the local player and skips when a target is
 * set while the crystal orb amount is zero. It then decides whether a full food load is needed,
 * and skips if at least 30 fish are held and the inventory is not full. Otherwise it uses a
 * teleport item from the inventory, or walks to the encounter's start room when none is held. The
 * log and interact strings come from a static table that is built once when the class loads.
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

import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;

@TaskDesc(priority = 5, name = "Traversing home")
public class HomeTraversalTask extends PrayerSwitchTask {

    @Inject
    public HomeTraversalTask(TaskContext context) {
        super(context, TaskCategory.DEMI_BOSS_EXPLORE, TaskCategory.EXTRA_FOOD_EXPLORE);
    }

    @Override
    public boolean executeStep() {
        var p = Players.getLocal();
        if (p == null) {
            return false;
        }

        // A target is set and the crystal orb reports zero: nothing to do.
        if (context.getActiveTarget() != null && ItemId.CRYSTAL_ORB.getAmount() == 0) {
            return false;
        }

        // Collect a full load of food when ready, or when the tier 3 staff is equipped and the gear setup allows it.
        var collectFood = context.isReady() || (Equipment.contains(EquipmentKind.TIER_3_STAFF.getItemId()) && hasTier3Gear());

        var homeItem = Inventory.getFirst(item -> NpcIdFilters.teleportItemIds.contains(item.getId()));
        // Example: collectFood false, fish count 30, inventory not full: the check holds and the
        // step returns false. With 29 fish, the step goes on to travel home.
        if (!collectFood && context.getFishCount() >= 30 && !Inventory.isFull()) {
            // We already have food, continue on.
            return false;
        }

        // Without the teleport item, walk to the start room and return that walk's result.
        if (homeItem == null) {
            Log.info(msg[0]);
            // The step's result here is walkTo's own result; it is true only after the teleport
            // interaction below.
            return context.walkTo(context.getEncounter().getStartRoom(), p.getWorldLocation());
        }

        homeItem.interact(msg[1]);

        return true;
    }

    private static void initConstants() {
        constants = new int[5];
        constants[0] = 2;
        constants[1] = 0;
        constants[2] = 1;
        constants[3] = 30;
        constants[4] = 8;
    }

    private static void initMessages() {
        msg = new String[constants[0]];
        msg[constants[1]] = decryptDes("umV5KkuNourLu+ZWwDkEpxweMXutUottmggzoBW/3CldgtsowwJ4uQ==", "WWuOQ");
        msg[constants[2]] = decryptDes("SlCSaBwfB0vO536gS9LG9g==", "vgRQN");
    }

    /**
     * Both config flags must be true, so hasTier3Gear is false when either is off.
     */
    private boolean hasTier3Gear() {
        return context.getConfig().makeT3Offhand() && context.getConfig().goHomeT3();
    }

    private static String decryptDes(final String s, final String s2) {
        try {
            // The DES key is the first 8 bytes (constants[4]) of the MD5 digest of the second
            // argument.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(s2.getBytes(StandardCharsets.UTF_8)), constants[4]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            // The mode value 2 is Cipher.DECRYPT_MODE.
            instance.init(constants[0], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // On any exception the stack trace is printed and null is returned, so that msg entry
            // holds null.
            ex.printStackTrace();
            return null;
        }
    }

    static {
        // initMessages reads constants for the array size and indexes, so initConstants must run
        // first.
        initConstants();
        initMessages();
    }

    private static int[] constants;
    private static String[] msg;
}
