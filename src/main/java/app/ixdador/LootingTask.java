package app.ixdador;

import com.google.inject.Inject;

import gg.squire.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.MenuAction;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.magic.Magic;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.widgets.Prayers;
import net.unethicalite.api.widgets.Tab;
import net.unethicalite.api.widgets.Tabs;

@TaskDesc(name = "Looting", priority = 10, blocking = true)
public class LootingTask extends PrayerSwitchTask {

    private static String[] strings;
    private static int[] constants;

    static {
        initConstants();
        initStrings();
    }

    @Inject
    public LootingTask(final TaskContext context) {
        super(context, TaskCategory.OUTSIDE);
    }

    private static boolean isGreater(final int n, final int n2) {
        return n > n2;
    }

    private static boolean isLess(final int n, final int n2) {
        return n < n2;
    }

    // [2] and [9] are object ids, [8] is a varbit id
    private static void initConstants() {
        (constants = new int[11])[0] = " ".length();
        LootingTask.constants[1] = 0;
        LootingTask.constants[2] = 37340;
        LootingTask.constants[3] = 3;
        LootingTask.constants[4] = 4;
        LootingTask.constants[5] = 8;
        LootingTask.constants[6] = 5;
        LootingTask.constants[7] = 10;
        LootingTask.constants[8] = 9179;
        LootingTask.constants[9] = 37341;
        LootingTask.constants[10] = "  ".length();
    }

    // Base64-decodes the text and XORs it with the repeating key
    private static String xorDecode(String s, final String s2) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int n = LootingTask.constants[1];
        final char[] charArray2 = s.toCharArray();
        final int length = charArray2.length;
        for (int i = LootingTask.constants[1]; isLess(i, length); ++i) {
            sb.append((char)(charArray2[i] ^ charArray[n % charArray.length]));
            "".length();
            ++n;
            if ("   ".length() <= "  ".length()) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    // Base64-decodes the text and decrypts it with a key taken from the digest of the key text
    private static String cipherDecode(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(LootingTask.constants[10], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static boolean isSame(final Object o, final Object o2) {
        return o == o2;
    }

    @Override
    public boolean executeStep() {
        final Player local = Players.getLocal();
        if (isNull(local)) {
            return LootingTask.constants[1] != 0;
        }
        if (isNonZero(Prayers.anyActive() ? 1 : 0)) {
            Prayers.disableAll();
        }
        final Item item = Inventory.getFirst(candidate -> Arrays.stream(context.getConfig().dropping().split(LootingTask.strings[LootingTask.constants[3]])).anyMatch(s -> s.trim().equals(String.valueOf(candidate.getId()))));
        if (isNotNull(item)) {
            item.interact(LootingTask.strings[LootingTask.constants[1]]);
            return LootingTask.constants[0] != 0;
        }
        if (isSame(SpellBook.STANDARD, SpellBook.getCurrent()) && isNonZero(SpellBook.Standard.HIGH_LEVEL_ALCHEMY.canCast() ? 1 : 0)) {
            final Item alchItem = Inventory.getFirst(candidate -> Arrays.stream(context.getConfig().alching().split(LootingTask.strings[LootingTask.constants[10]])).anyMatch(s -> s.trim().equals(String.valueOf(candidate.getId()))));
            final TileObject nearest = TileObjects.getNearest(new int[] { LootingTask.constants[2] });
            if (isNotNull(alchItem) && isNotNull(nearest)) {
                if (isGreater(nearest.distanceTo(local), LootingTask.constants[3])) {
                    Movement.setDestination(nearest.menuPoint().getX(), nearest.menuPoint().getY());
                    if (isNonZero(context.getConfig().waitAfterAttempt() ? 1 : 0)) {
                        this.sleep(Rand.nextInt(LootingTask.constants[4], LootingTask.constants[5]));
                        return LootingTask.constants[0] != 0;
                    }
                }
                if (isZero(Tabs.isOpen(Tab.MAGIC) ? 1 : 0)) {
                    Tabs.open(Tab.MAGIC);
                }
                Magic.cast(SpellBook.Standard.HIGH_LEVEL_ALCHEMY);
                alchItem.interact(LootingTask.constants[1], MenuAction.WIDGET_TARGET_ON_WIDGET.getId(), alchItem.getSlot(), WidgetInfo.INVENTORY.getId());
                if (isNonZero(context.getConfig().waitAfterAttempt() ? 1 : 0)) {
                    this.sleep(Rand.nextInt(LootingTask.constants[6], LootingTask.constants[7]));
                }
                this.sleep(LootingTask.constants[0]);
                return LootingTask.constants[0] != 0;
            }
        }
        if (isEqual(Vars.getBit(LootingTask.constants[8]), LootingTask.constants[0])) {
            if (isNonZero(local.isMoving() ? 1 : 0)) {
                return LootingTask.constants[0] != 0;
            }
            if (isLess(Inventory.getFreeSlots(), LootingTask.constants[4])) {
                return LootingTask.constants[0] != 0;
            }
            if (isNonZero(context.getConfig().hopUntilEmpty() ? 1 : 0) && isGreater(Players.getAll().size(), LootingTask.constants[0])) {
                return LootingTask.constants[1] != 0;
            }
            final TileObject claimObject = TileObjects.getNearest(new int[] { LootingTask.constants[9] });
            if (isNotNull(claimObject)) {
                claimObject.interact(LootingTask.strings[LootingTask.constants[0]]);
                return LootingTask.constants[0] != 0;
            }
        }
        return LootingTask.constants[1] != 0;
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private static boolean isEqual(final int n, final int n2) {
        return n == n2;
    }

    private static void initStrings() {
        (strings = new String[LootingTask.constants[4]])[LootingTask.constants[1]] = xorDecode("", "");
        LootingTask.strings[LootingTask.constants[0]] = xorDecode("", "");
        LootingTask.strings[LootingTask.constants[10]] = cipherDecode("", "");
        LootingTask.strings[LootingTask.constants[3]] = xorDecode("", "");
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }
}
