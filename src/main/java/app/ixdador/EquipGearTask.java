package app.ixdador;

import com.google.inject.Inject;

import gg.squire.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Equipping gear", priority = 5, blocking = true)
public class EquipGearTask
        extends PrayerSwitchTask {
    private static String[] menuActions;
    private static int[] constants;

    @Override
    public boolean executeStep() {
        Player me = Players.getLocal();
        // Only acts while the local player is moving
        if (!isNotNull(me) || isZero(me.isMoving() ? 1 : 0)) {
            return constants[1] != 0;
        }
        EquipmentKind[] candidateKinds = new EquipmentKind[constants[5]];
        candidateKinds[constants[1]] = EquipmentKind.TIER_1_BODY;
        candidateKinds[constants[2]] = EquipmentKind.TIER_1_HELM;
        candidateKinds[constants[3]] = EquipmentKind.TIER_1_LEGS;
        candidateKinds[constants[4]] = EquipmentKind.TIER_1_STAFF;
        candidateKinds[constants[0]] = EquipmentKind.TIER_2_STAFF;
        List<EquipmentKind> missing = Stream.of(candidateKinds)
                .filter(kind -> isZero(Equipment.contains(kind.getItemId()) ? 1 : 0) ? (constants[2] != 0) : (constants[1] != 0))
                .filter(kind -> Inventory.contains(kind.getItemId()))
                .collect(Collectors.toList());
        if (isNonZero(missing.isEmpty() ? 1 : 0)) {
            return constants[1] != 0;
        }
        Iterator<EquipmentKind> iterator = missing.iterator();
        if (isNonZero(iterator.hasNext() ? 1 : 0)) {
            EquipmentKind next = iterator.next();
            Item piece = Inventory.getFirst(next.getItemId());
            if (isNull(piece)) {
                return constants[1] != 0;
            }
            String action = isNonZero(piece.hasAction(menuActions[constants[1]]) ? 1 : 0)
                    ? menuActions[constants[2]]
                    : menuActions[constants[3]];
            piece.interact(action);
            return constants[2] != 0;
        }
        return constants[1] != 0;
    }

    private static TaskCategory[] taskCategories() {
        TaskCategory[] categories = new TaskCategory[constants[0]];
        categories[constants[1]] = TaskCategory.FIRST_ROTATION_EXPLORE;
        categories[constants[2]] = TaskCategory.DEMI_BOSS_EXPLORE;
        categories[constants[3]] = TaskCategory.FIRST_ROTATION_CREATE;
        categories[constants[4]] = TaskCategory.PREPARE_BOSS_FIGHT;
        return categories;
    }

    @Inject
    public EquipGearTask(TaskContext context) {
        super(context, taskCategories());
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }

    private static void initConstants() {
        (EquipGearTask.constants = new int[7])[0] = (" ".length() ^ (0x6f ^ 0x6a));
        EquipGearTask.constants[1] = ((0x84 ^ 0x8b) & ~(0xb1 ^ 0xbe));
        EquipGearTask.constants[2] = " ".length();
        EquipGearTask.constants[3] = "  ".length();
        EquipGearTask.constants[4] = "   ".length();
        EquipGearTask.constants[5] = (0x30 ^ 0x74 ^ (0x19 ^ 0x58));
        EquipGearTask.constants[6] = (0x10 ^ 0x18);
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    private static void initMenuActions() {
        EquipGearTask.menuActions = new String[EquipGearTask.constants[4]];
        EquipGearTask.menuActions[EquipGearTask.constants[1]] = decodeXor("", "");
        EquipGearTask.menuActions[constants[2]] = decryptDes("", "");
        EquipGearTask.menuActions[constants[3]] = decryptDes("", "");
    }

    static {
        initConstants();
        initMenuActions();
    }

    private static String decodeXor(String s, final String key) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = key.toCharArray();
        int n = constants[1];
        final char[] charArray2 = s.toCharArray();
        final int length = charArray2.length;
        for (int i = constants[1]; isLessThan(i, length); ++i) {
            final char c = charArray2[i];

            sb.append((char)(c ^ charArray[n % charArray.length]));
            ++n;
            "".length();
            if (null != null) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    private static String decryptDes(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), constants[6]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(constants[3], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }


}
