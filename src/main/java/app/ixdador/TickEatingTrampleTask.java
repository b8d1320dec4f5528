package app.ixdador;

import com.google.inject.Inject;

import gg.squire.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.client.Static;

@TaskDesc(name = "Tick-eating boss trample", priority = 10)
public class TickEatingTrampleTask extends PrayerSwitchTask {
    private static int[] constants;
    private static String[] decodedStrings;

    static {
        initConstants();
        initStrings();
    }

    private final AvoidanceHandler avoidance;
    private int lastTrampleTick;

    @Inject
    public TickEatingTrampleTask(TaskContext context, AvoidanceHandler avoidance) {
        super(context, new TaskCategory[]{TaskCategory.BOSS_FIGHT});
        this.avoidance = avoidance;
    }

    private static boolean isLessOrEqual(int left, int right) {
        return left <= right;
    }

    private static void initConstants() {
        constants = new int[5];
        constants[0] = " ".length();
        constants[1] = (120 + 18 - 133 + 147 ^ 24 + 109 - 99 + 102) & (37 + 24 - 39 + 145 ^ 45 + 83 - -34 + 21 ^ -" ".length());
        constants[2] = ~0x4d04 & 0x6de6;
        constants[3] = 8 + 2 - -139 + 42 ^ 7 + 99 - 70 + 145;
        constants[4] = "  ".length();
    }

    @Override
    public boolean executeStep() {
        Player me = Players.getLocal();
        if (isNull(me))
            return constants[1] != 0;

        Item food = Inventory.getFirst(item -> NpcIdFilters.foodIds.contains(item.getId()));
        if (isNull(food))
            return constants[1] != 0;

        NPC boss = context.getNpcState().getNpc();
        if (isNull(boss))
            return constants[1] != 0;

        if (isNonZero(boss.getWorldArea().contains(me.getWorldLocation()) ? 1 : 0)) {
            lastTrampleTick = Static.getClient().getTickCount();
            return constants[1] != 0;
        }

        if (isNotEqual(boss.getAnimation(), constants[2]))
            return constants[1] != 0;

        if (isLessOrEqual(Static.getClient().getTickCount() - lastTrampleTick, constants[3])) {
            food.interact(decodedStrings[constants[1]]);
            avoidance.markEaten();
            return constants[0] != 0;
        } else return constants[1] != 0;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    // Decrypts a Base64 Blowfish ciphertext using a key derived from the digest of the given key
    private static String decryptString(String encrypted, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(constants[4], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isNotEqual(int animation, int expected) {
        return animation != expected;
    }

    private static void initStrings() {
        decodedStrings = new String[constants[0]];
        decodedStrings[constants[1]] = decryptString("","");
    }

    private static boolean isNull(Object value) {
        return value == null;
    }
}
