package app.ixdador;

import com.google.inject.Inject;

import gg.squire.client.plugins.fw.TaskDesc;
import gg.squire.plugins.gauntlet.GauntletConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.TileObject;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.magic.Magic;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.widgets.Dialog;

@TaskDesc(name = "Starting a gauntlet", priority = 3, blocking = true)
public class GauntletStartTask extends PrayerSwitchTask {
    private final GauntletConfig config;

    private int retryDelay;

    private static String[] strings;

    private static int[] constants;

    static {
        initConstants();
        initStrings();
    }

    {
        this.retryDelay = GauntletStartTask.constants[1];
    }

    private static boolean isPositive(final int n) {
        return n > 0;
    }

    // Base64-decodes the text and decrypts it with a key taken from the digest of the key text
    private static String cipherDecode(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(GauntletStartTask.constants[6], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    @Inject
    public GauntletStartTask(final TaskContext context, final GauntletConfig config) {
        super(context, TaskCategory.OUTSIDE);
        this.config = config;
    }

    @Override
    public boolean executeStep() {
        if (isNotNull(Inventory.getFirst(item -> Arrays.stream(config.alching().split(GauntletStartTask.strings[GauntletStartTask.constants[6]])).anyMatch(s -> s.trim().equals(String.valueOf(item.getId()))))) && isNonZero(Magic.canCast(SpellBook.Standard.HIGH_LEVEL_ALCHEMY) ? 1 : 0)) {
            return GauntletStartTask.constants[1] != 0;
        }
        if (isNonZero(this.config.waitAfterAttempt() ? 1 : 0) && isPositive(this.retryDelay)) {
            --this.retryDelay;
            return GauntletStartTask.constants[0] != 0;
        }
        if (isNonZero(Dialog.isViewingOptions() ? 1 : 0) && isNonZero(Dialog.hasOption(GauntletStartTask.strings[GauntletStartTask.constants[1]]) ? 1 : 0)) {
            Dialog.chooseOption(GauntletStartTask.strings[GauntletStartTask.constants[0]]);
            "".length();
            return GauntletStartTask.constants[0] != 0;
        }
        if (isNonZero(Dialog.canContinue() ? 1 : 0)) {
            Dialog.continueSpace();
            return GauntletStartTask.constants[0] != 0;
        }
        final TileObject nearest = TileObjects.getNearest(new int[] { GauntletStartTask.constants[2] });
        if (isNotNull(nearest)) {
            int n;
            if (isNonZero(config.useSecondAction() ? 1 : 0)) {
                n = GauntletStartTask.constants[0];
                "".length();
                if ("   ".length() <= -" ".length()) {
                    return ((0xF7 ^ 0xB9) & ~(0x4A ^ 0x7C)) != 0x0;
                }
            }
            else {
                n = GauntletStartTask.constants[1];
            }
            nearest.interact(n);
            this.sleep(GauntletStartTask.constants[3]);
            this.retryDelay = Rand.nextInt(GauntletStartTask.constants[4], GauntletStartTask.constants[5]);
            return GauntletStartTask.constants[0] != 0;
        }
        return GauntletStartTask.constants[1] != 0;
    }

    private static void initStrings() {
        (strings = new String[GauntletStartTask.constants[7]])[GauntletStartTask.constants[1]] = desDecode("", "");
        GauntletStartTask.strings[GauntletStartTask.constants[0]] = desDecode("", "");
        GauntletStartTask.strings[GauntletStartTask.constants[6]] = cipherDecode("", "");
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    // Base64-decodes the text and decrypts it with DES, keyed by the first 8 digest bytes of the key text
    private static String desDecode(final String s, final String s2) {
        String result = null;
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), GauntletStartTask.constants[8]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(GauntletStartTask.constants[6], secretKeySpec);
            result = new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    // [2] is an object id
    private static void initConstants() {
        (constants = new int[9])[0] = " ".length();
        GauntletStartTask.constants[1] = 0;
        GauntletStartTask.constants[2] = 37340;
        GauntletStartTask.constants[3] = 10;
        GauntletStartTask.constants[4] = 20;
        GauntletStartTask.constants[5] = 100;
        GauntletStartTask.constants[6] = "  ".length();
        GauntletStartTask.constants[7] = "   ".length();
        GauntletStartTask.constants[8] = " ".length() << "   ".length();
    }
}
