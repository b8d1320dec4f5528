package app.ixdador;

import com.google.inject.Inject;

import gg.squire.client.plugins.fw.Task;
import gg.squire.plugins.gauntlet.SquireGauntlet;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.ItemComposition;
import net.runelite.api.Prayer;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.widgets.Prayers;
import net.unethicalite.client.Static;

public abstract class PrayerSwitchTask extends Task {
    protected final TaskContext context;
    private final Set<TaskCategory> phases;
    private int sleepTicks;
    private int ticksRemaining;
    private BooleanSupplier sleepCondition;

    @Inject
    public PrayerSwitchTask(TaskContext context, TaskCategory... phases) {
        this.context = context;
        this.phases = new HashSet<>(Arrays.asList(phases));
    }

    protected List<Prayer> getPrayersForEquipment() {
        List<String> itemNames = Equipment.getAll().stream()
                .filter(Objects::nonNull)
                .map(Item::getComposition)
                .map(ItemComposition::getName)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        boolean hasRangeEquipment = itemNames.stream().anyMatch(name -> name.contains(stringConstants[intConstants[1]]));
        boolean hasMageEquipment = itemNames.stream().anyMatch(name -> name.contains(stringConstants[intConstants[0]]));

        if (hasRangeEquipment) {
            return Prayers.getRangePrayers();
        } else if (hasMageEquipment) {
            return Prayers.getMagePrayers();
        } else {
            return Prayers.getMeleePrayer();
        }
    }

    public abstract boolean executeStep();

    public boolean run() {
        if(context == null || context.getConfig() == null) {
            return intConstants[0] != 0;
        }
        // While the sleep condition holds, the countdown is restarted
        if(sleepCondition != null && sleepCondition.getAsBoolean()) {
            ticksRemaining = sleepTicks;
        }
        if(ticksRemaining > intConstants[0]) {
            ticksRemaining -= intConstants[1];
            return intConstants[0] != 0;
        }
        sleepTicks = intConstants[0]; sleepCondition = null;

        if(context.getConfig().onlyHandlePrayers() && !isIdle()){
            Client client = Static.getClient();
            client.setShowMouseCross(intConstants[1] != 0);
            return intConstants[0] != 0;
        }

        if(SquireGauntlet.isBossFightOnly() && !phases.contains(TaskCategory.BOSS_FIGHT)) {
            return intConstants[0] != 0;
        }

        if(isCurrentPhase()) {
            return executeStep();
        }
        return intConstants[0] != 0;
    }

    public void sleepWhile(int ticks, BooleanSupplier condition) {
        this.ticksRemaining = ticks;
        this.sleepCondition = condition;
        this.sleepTicks = ticks;
    }

    public boolean isIdle() {
        return intConstants[0] != 0;
    }

    public Set<TaskCategory> getPhases() {
        return phases;
    }

    public boolean isCurrentPhase() {
        return phases.contains(this.context.getStage());
    }

    private static String decryptDes(String v, String k) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(k.getBytes(StandardCharsets.UTF_8)), intConstants[3]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], secretKey);
            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(v.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decryptBlowfish(String v, String k) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(k.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(intConstants[2], secretKey);
            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(v.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void initStringConstants() {
        stringConstants = new String[intConstants[2]];
        stringConstants[intConstants[0]] = decryptDes("s4nC+HRNv68=", "czDzn");
        stringConstants[intConstants[1]] = decryptBlowfish("EzDkB7Yimjg=", "XJFjH");
    }

    private static void initIntConstants() {
        intConstants = new int[4];
        intConstants[0] = ((122 ^ 76) & ~(113 ^ 71));
        intConstants[1] = "1".length();
        intConstants[2] = "  ".length();
        intConstants[3] = (62 ^ 89 ^ (125 ^ 18));

    }

    private static int[] intConstants;
    private static String[] stringConstants;

    static {
        initIntConstants();
        initStringConstants();
    }
}
