package app.ixdador;

import gg.squire.client.plugins.fw.Task;
import gg.squire.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(name = "Enabling Run", priority = 5)
public class EnableRunTask extends Task {
    private static String[] menuActions;
    private static int[] constants;

    public boolean run() {
        if (isZero(Movement.isStaminaBoosted() ? 1 : 0) && isLessOrEqual(Movement.getRunEnergy(), constants[0])) {
            Item potion = Inventory.getFirst(item -> NpcIdFilters.potionDoseIds.contains(item.getId()));
            if (isNotNull(potion)) {
                potion.interact(menuActions[constants[1]]);
                return constants[2] != 0;
            }
        }
        if (isLessOrEqual(Movement.getRunEnergy(), constants[3])) {
            return constants[1] != 0;
        }
        if (isZero(Movement.isRunEnabled() ? 1 : 0)) {
            if (isNull(Widgets.get(WidgetInfo.MINIMAP_TOGGLE_RUN_ORB))) {
                return constants[1] != 0;
            }
            Movement.toggleRun();
            return constants[2] != 0;
        }
        return constants[1] != 0;
    }


    private static boolean isLessOrEqual(final int n, final int n2) {
        return n <= n2;
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    private static void initConstants() {
        (EnableRunTask.constants = new int[6])[0] = (73 + 112 - 99 + 71 ^ 13 + 48 - 21 + 111);
        EnableRunTask.constants[1] = ((0x51 ^ 0x2b ^ (0x6a ^ 0xc)) & (99 + 38 - -38 + 16 ^ 96 + 120 - 163 + 110 ^ -" ".length()));
        EnableRunTask.constants[2] = " ".length();
        EnableRunTask.constants[3] = (0xca ^ 0x9c ^ (0xf2 ^ 0xab));
        EnableRunTask.constants[4] = (0xe0 ^ 0x84 ^ (0xad ^ 0xc1));
        EnableRunTask.constants[5] = "  ".length();
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static void initMenuActions() {
        EnableRunTask.menuActions = new String[EnableRunTask.constants[2]];
        EnableRunTask.menuActions[EnableRunTask.constants[1]] = decryptDes("", "");
    }

    static {
        initConstants();
        initMenuActions();
    }

    private static String decryptDes(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), EnableRunTask.constants[4]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(EnableRunTask.constants[5], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

}
