package app.ixdador;

import com.google.inject.Inject;

import gg.squire.client.plugins.fw.TaskDesc;
import gg.squire.client.util.Log;

import java.util.Comparator;
import java.util.Optional;

import net.runelite.api.Actor;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.client.Static;

@TaskDesc(name="Attacking Ixdador", priority=3, blocking=true)
public class AttackIxdadorTask extends PrayerSwitchTask {
    private final AvoidanceHandler avoidance;

    @Inject
    public AttackIxdadorTask(AvoidanceHandler avoidance, TaskContext ctx) {
        super(ctx, TaskCategory.DEMI_BOSS_EXPLORE);
        this.avoidance = avoidance;
    }

    @Override
    public boolean executeStep() {
        final Player ch = Players.getLocal();
        if (isNull(ch))
            return false;
        final MonsterFilter filter = context.getActiveTarget();
        if (isNull(filter))
            return false;
        // Nothing to do while the required item is already in the inventory
        if (isPositive(Inventory.getCount(true, filter.getRequiredItem().getIdArray())))
            return false;
        // Find the monster, falling back to any dragon or dark beast
        NPC nearest = NPCs.getNearest(filter::matches);
        if (isNull(nearest)) {
            nearest = NPCs.getNearest(npc -> MonsterFilter.DRAGON.matches(npc) || MonsterFilter.DARK_BEAST.matches(npc));
            if (isNull(nearest))
                return false;
        }

        if (nearest.isDead())
            return true;
        
        final int distance = nearest.distanceTo(ch);
        if (isGreaterThan(distance, 12)) {
            // Walk to the monster's room, or else to the nearest discovered room that is closer to it
            final Encounter encounter = context.getEncounter();
            final Room room = encounter.getRoomAt(nearest.getWorldLocation());
            if (isNull(room)) {
                final NPC nearestCopy = nearest;
                final Optional<Room> optional = encounter.findRooms(r -> r.isDiscovered() && isLessThan(r.getBase().distanceTo(nearestCopy.getWorldLocation()), nearestCopy.getWorldLocation().distanceTo(ch))).stream()
                    .min(Comparator.comparingInt(r -> r.getBase().distanceTo(ch)));

                if (optional.isEmpty())
                    return false;
                final Room discoveredRoom = optional.get();
                Log.info(stringConstants5[0], nearest.distanceTo(ch));
                context.walkTo(discoveredRoom, Players.getLocal().getWorldLocation());
            }
            else {
                Log.info(stringConstants5[1], nearest.distanceTo(ch));
                context.walkTo(room, Players.getLocal().getWorldLocation());
            }

            return true;
        }

        // Within range of the ixdador: attack it when idle
        Actor target = ch.getInteracting();
        if (isNull(target) && !avoidance.isOnCooldown()) {
            Log.info(stringConstants5[2]);
            nearest.interact(stringConstants5[3]);
            avoidance.setCooldown(4);
            return true;
        }
        else {
            if (isSameRef(target, nearest)) {
                // Pick the free tile of the target's room farthest from the start room that still has line of sight to the target
                final Room room = context.getEncounter().getRoomAt(target.getWorldLocation());
                if (isNull(room))
                    return true;
                WorldPoint farthest = null;
                int distanceToScore = Integer.MIN_VALUE;
                for (WorldPoint wp : room.getWorldArea().toWorldPointList()) {
                    final int distScore = wp.distanceTo(context.getEncounter().getStartRoom().getCenter());
                    if (isGreaterThan(distScore, distanceToScore) 
                      && !Reachable.isObstacle(wp) 
                      && wp.toWorldArea().hasLineOfSightTo(Static.getClient().getTopLevelWorldView(), target.getWorldArea())) {
                        distanceToScore = distScore;
                        farthest = wp;
                    }
                }
                if (farthest != null 
                  && isGreaterThan(ch.getWorldLocation().distanceTo(farthest), 3)) {
                    Log.info(stringConstants5[4]);
                    final ScenePoint dest = ScenePoint.fromWorld(farthest);
                    Movement.setDestination(dest.getX(), dest.getY());
                    avoidance.setCooldown(Rand.nextInt(2, 4));
                }
            }

            return true;
        }
    }

    static {
        initInts();
        initStrings();
    }

    private static int[] intConstants6;

    private static String[] stringConstants5;

    private static void initInts() {
        intConstants6 = new int[7];
        intConstants6[0] = 1;
        intConstants6[1] = 0;
        intConstants6[2] = 12;
        intConstants6[3] = 2;
        intConstants6[4] = 3;
        intConstants6[5] = 4;
        intConstants6[6] = 5;
    }

    private static void initStrings() {
        stringConstants5 = new String[intConstants6[6]];
        stringConstants5[intConstants6[1]] = AttackIxdadorTask.decrypt("", "");
        stringConstants5[intConstants6[0]] = AttackIxdadorTask.decrypt("", "");
        stringConstants5[intConstants6[3]] = AttackIxdadorTask.xorDecode("", "");
        stringConstants5[intConstants6[4]] = AttackIxdadorTask.decrypt("", "");
        stringConstants5[intConstants6[5]] = AttackIxdadorTask.decrypt("", "");
    }

    // Decodes an encrypted string constant; the cipher key is the digest of the given key
    private static String decrypt(String input, String key) {
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("");
            byte[] keyBytes = digest.digest(key.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            javax.crypto.spec.SecretKeySpec secretKey = new javax.crypto.spec.SecretKeySpec(keyBytes, "");
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey);
            byte[] encryptedBytes = java.util.Base64.getDecoder().decode(input.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

            return new String(decryptedBytes, java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    private static String xorDecode(String input, String key)
    {
        input = new String(java.util.Base64.getDecoder().decode(input.getBytes(java.nio.charset.StandardCharsets.UTF_8)), java.nio.charset.StandardCharsets.UTF_8);
        final StringBuilder output = new StringBuilder();
        final char[] keyArray = key.toCharArray();
        int keyIndex = intConstants6[1];
        final char[] inputChars = input.toCharArray();
        int length = inputChars.length;
        int index = intConstants6[1];
        while (isLessThan(index, length)) {
            char inputChar = inputChars[index];
            output.append((char)(inputChar ^ keyArray[keyIndex % keyArray.length]));
            keyIndex++;
            index++;
        }
        return String.valueOf(output);
    }

    private static boolean isGreaterThan(int value, int limit) {
        return value > limit;
    }

    private static boolean isLessThan(int value, int limit) {
        return value < limit;
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    private static boolean isSameRef(Object first, Object second) {
        return first == second;
    }

    private static boolean isPositive(int value) {
        return value > 0;
    }

}
