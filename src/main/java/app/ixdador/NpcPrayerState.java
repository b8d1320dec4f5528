/*
 * Tracks one NPC's state: which of two protection prayers is chosen, the last overhead icon read
 * from its composition, and a running hit count and last hit value. The prayer starts at missiles
 * and flips between missiles and magic with togglePrayer. getHeadIcon refreshes the cached icon
 * whenever the composition exposes one, and getHeadIconName formats that icon's enum name.
 * getPrayerSlot reads a game varbit on each call and uses none of the stored state. Two static
 * strings used in that formatting are decrypted once, when the class loads.
 */
package app.ixdador;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.HeadIcon;
import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.runelite.rs.api.RSNPCComposition;
import net.unethicalite.api.game.Vars;

public class NpcPrayerState {
    private final NPC npc;
    private Prayer activePrayer;
    private HeadIcon headIcon;
    /**
     * Holds the value passed to the latest recordHit call, and stays zero until the first call.
     */
    private int lastHit;
    private int hitCount;

    private static final int PRAYER_VARBIT = 6099;
    private static final int VARBIT_STEP = 333;

    /**
     * Each of these is null if its decryption throws, because the helpers catch every exception
     * and return null.
     */
    private static final String ICON_NAME_PATTERN = decryptBlowfish("Oc7uYgEk3/c=", "brFUl");
    private static final String ICON_NAME_REPLACEMENT = decryptDes("gV+Tkvd08ZY=", "rysys");

    public NpcPrayerState(NPC npc) {
        this.npc = npc;
        this.activePrayer = Prayer.PROTECT_FROM_MISSILES;
    }

    public NPC getNpc() {
        return npc;
    }

    public Prayer getActivePrayer() {
        return activePrayer;
    }

    public void setActivePrayer(Prayer activePrayer) {
        this.activePrayer = activePrayer;
    }

    public HeadIcon getHeadIcon() {
        // With no NPC or no composition, this returns the cached icon, which is null until one has
        // been read.
        if (npc == null || npc.getComposition() == null) {
            return headIcon;
        }

        RSNPCComposition composition = (RSNPCComposition) npc.getComposition();
        short[] icons = composition.getRsOverheadIcons();

        // Without an icon in the first slot (-1), the last icon read is kept.
        if (icons == null || icons.length == 0 || icons[0] < 0) {
            return headIcon;
        }

        int iconId = icons[0];
        // The first slot's value indexes HeadIcon by declaration order, so an id at or beyond the
        // enum's size throws ArrayIndexOutOfBoundsException.
        headIcon = HeadIcon.values()[iconId];

        return headIcon;
    }
    public String getHeadIconName() {
        // This calls getHeadIcon, so it also refreshes the cache, and a null icon throws here. The
        // first character keeps its case, while the rest has the pattern replaced, is trimmed and
        // is lowercased.
        String name = getHeadIcon().toString();
        return name.charAt(0) + name.substring(1)
                .replaceAll(ICON_NAME_PATTERN, ICON_NAME_REPLACEMENT)
                .trim()
                .toLowerCase();
    }

    public void recordHit(int hitpoints) {
        hitCount++;
        lastHit = hitpoints;
    }

    public int getLastHit() {
        return lastHit;
    }

    public int getHitCount() {
        return hitCount;
    }

    public void togglePrayer() {
        // Any prayer other than missiles, magic included, flips back to missiles.
        activePrayer = activePrayer == Prayer.PROTECT_FROM_MISSILES
                ? Prayer.PROTECT_FROM_MAGIC : Prayer.PROTECT_FROM_MISSILES;
    }

    public int getPrayerSlot() {
        int varbitValue = Vars.getBit(PRAYER_VARBIT);
        int division = varbitValue / VARBIT_STEP;

        // Values 1 to 998 map to value / 333 + 1, e.g. 332 gives 1, 333 gives 2 and 998 gives 3.
        // Zero, negatives and values of 999 or more all give 3.
        return (varbitValue > 0 && varbitValue < 999) ? division + 1 : 3;
    }

    // Decrypts a Base64 Blowfish ciphertext using the MD5 digest of the key
    private static String decryptBlowfish(String encoded, String key) {
        try {
            // The key is the 16-byte MD5 digest of the UTF-8 key string, and the cipher uses the
            // provider's default mode and padding for Blowfish.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Decrypts a Base64 DES ciphertext using the first 8 bytes of the key's MD5 digest
    private static String decryptDes(String encoded, String key) {
        try {
            // DES takes an 8-byte key, so the 16-byte MD5 digest is truncated to its first 8
            // bytes.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
