package app.ixdador;

import com.google.inject.Inject;

import gg.squire.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;

@TaskDesc(name = "Attack T1 Monsters", priority = 2)
public class AttackTier1Task extends PrayerSwitchTask {
    // Decrypted once when the class is loaded
    private static final String ATTACK_ACTION = decrypt("", "");

    private final AvoidanceHandler limiter;

    @Inject
    public AttackTier1Task(TaskContext ctx, AvoidanceHandler limiter) {
        super(ctx, TaskCategory.FIRST_ROTATION_EXPLORE);

        this.limiter = limiter;
    }

    @Override
    public boolean executeStep() {
        Player player = Players.getLocal();

        if (player == null || player.getInteracting() != null) return false;

        if (!context.isReadyToFight()) return false;

        Encounter encounter = context.getEncounter();
        Room roomTarget = encounter.getTargetRoom().orElse(null);
        boolean isOutsideRoom = roomTarget == null || roomTarget == encounter.getStartRoom();

        NPC attackTarget = NPCs.getAll(NpcIdFilters.monsterIds[isOutsideRoom ? 1 : 0]
        ).stream().filter(x -> !x.isDead()).min(Comparator.comparingInt(c -> c.distanceTo(player.getWorldLocation()))).orElse(null);

        if (attackTarget == null) return false;

        if (!limiter.isOnCooldown() && !player.isMoving()) {
            attackTarget.interact(ATTACK_ACTION);
            limiter.setCooldown(5);
        }

        return true;
    }

    private static String decrypt(String data, String key) {
        SecretKeySpec spec;
        try {
            spec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, spec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
