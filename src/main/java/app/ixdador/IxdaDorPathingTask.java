/*
 * Walks the player toward the room whose getIxdaDor() is the active target. It does nothing when
 * the player is missing or interacting, when no walk step is due, when there is no target, when
 * the target's required item is already held, or when there is no encounter. If the target room is
 * known and the player is outside it, the player walks there directly. When the player is more
 * than 1.5 times the start-to-target distance away, the player teleports or walks to the start
 * room first. With no known target room, it walks to the nearest undiscovered doorway room. The
 * log and interact strings come from msg, which is decrypted in the static block.
 */
package app.ixdador;

import com.google.inject.Inject;

import gg.squire.client.plugins.fw.TaskDesc;
import gg.squire.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Pathing to Ixdador", priority = 1)
public class IxdaDorPathingTask extends PrayerSwitchTask {


    /**
     * This is the same context that is passed to super, kept in a field of its own.
     */
    private final TaskContext taskContext;

    @Inject
    public IxdaDorPathingTask(TaskContext taskContext) {
        super(taskContext, TaskCategory.DEMI_BOSS_EXPLORE);
        this.taskContext = taskContext;
    }

    @Override
    public boolean executeStep() {
        var p = Players.getLocal();
        // An interacting player is left alone, so walking never interrupts an ongoing interaction.
        if (p == null || p.getInteracting() != null) {
            return false;
        }

        // Wait until the next walk step is due.
        if (!Movement.shouldWalk()) {
            return false;
        }

        var target = taskContext.getActiveTarget();
        if (target == null) {
            return false;
        }

        // The target's item is already in the inventory.
        if (Inventory.getCount(true, target.getRequiredItem().getId()) > 0) {
            return false;
        }

        var encounter = taskContext.getEncounter();
        if (encounter == null) {
            Log.info(msg[0]);
            return false;
        }

        // Rooms are matched by reference (==) to the target, and only the first match is used.
        var targetRooms = encounter.findRooms(r -> r.getIxdaDor() == target);
        if (!targetRooms.isEmpty()) {
            var targetRoom = targetRooms.get(0);
            if (!targetRoom.containsPoint(p.getWorldLocation())) {
                // Much farther from the demi-boss room than the start room is: go back to the start first.
                if (targetRoom.getCenter().distanceTo(p) > 1.5 * targetRoom.getCenter().distanceTo(encounter.getStartRoom().getCenter())) {
                    // Example: the start room is 10 tiles from the target room and the player is
                    // 16 away. Since 16 > 15, the player goes back by using the teleport item, or
                    // walks to the start room.
                    var teleportItem = Inventory.getFirst(item -> NpcIdFilters.teleportItemIds.contains(item.getId()));
                    if (teleportItem != null) {
                        teleportItem.interact(msg[1]);
                    } else {
                        taskContext.walkTo(encounter.getStartRoom(), p.getWorldLocation());
                    }
                } else {
                    taskContext.walkTo(targetRoom, p.getWorldLocation());
                }
                // Returns true for every move started here, whether by teleport, walk to start, or
                // walk to target; the walkTo result is not used.
                return true;
            }
            // The player is already inside the target room, so there is nothing to walk.
            return false;
        }

        // Demi-boss room not known yet, head for an undiscovered doorway.
        var rooms = encounter.findRooms(r -> !r.isDiscovered() && r.isDoorway());

        // With no undiscovered doorway left, the step logs and gives up.
        if (rooms.isEmpty()) {
            Log.info(msg[2]);
            return false;
        }

        // Sort by distance to closest doorway.
        rooms.sort(Comparator.comparingInt(a -> a.getBase().distanceTo(p.getWorldLocation())));

        var doorway = rooms.get(0);
        Log.info(msg[3]);
        return taskContext.walkTo(doorway, p.getWorldLocation());
    }

    private static void initConstants() {
        i = new int[6];
        i[0] = 1;
        i[1] = 0;
        i[2] = 2;
        i[3] = 3;
        i[4] = 4;
        i[5] = 8;
    }

    private static void initMessages() {
        // Four entries (i[4]) are filled at indexes 0, 1, 2 and 3.
        msg = new String[i[4]];
        msg[i[1]] = decryptBlowfish("SQMFU+UWIcdN90CKpIZ1AA80gCzIUvKk", "MirPK");
        msg[i[0]] = decryptDes("57frDy4qXmJHyn/4gjJtIA==", "RccBD");
        msg[i[2]] = decryptBlowfish("L+PLvf734FinMOMXpDw7LQ55GPn+hAH+", "dfiZJ");
        msg[i[3]] = decryptBlowfish("IfJDzWdnUvpXVE9bgJqP5d/IPYVNC18t/y16wXclK4c=", "XpuTs");
    }

    private static String decryptBlowfish(final String s, final String s2) {
        try {
            // The Blowfish key uses the full 16-byte MD5 digest, while decryptDes truncates the
            // digest to 8 bytes (i[5]).
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(s2.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher instance = Cipher.getInstance("Blowfish");
            // i[2] is 2, which is Cipher.DECRYPT_MODE.
            instance.init(i[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // Any failure prints the stack trace and returns null instead of throwing.
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Both decrypt helpers and initMessages read i, so it must be filled before any of them runs.
     */
    private static int[] i;
    private static String[] msg;

    private static String decryptDes(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(s2.getBytes(StandardCharsets.UTF_8)), i[5]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(i[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    static {
        // initConstants must precede initMessages, because the message table's size and indexes
        // come from i.
        initConstants();
        initMessages();
    }
}
