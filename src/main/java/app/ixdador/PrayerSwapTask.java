package app.ixdador;

import com.google.inject.Inject;

import gg.squire.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import net.runelite.api.Actor;
import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.Projectile;
import net.runelite.api.Skill;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Prayers;

@TaskDesc(name = "Swapping prayers", priority = 250, register = true)
public class PrayerSwapTask extends PrayerSwitchTask {
    private static int[] constants;
    private static String[] decodedStrings;

    static {
        initConstants();
        initStrings();
    }

    private Projectile trackedProjectile;

    private int tickCounter = constants[1];

    @Override
    public boolean isIdle() {
        return constants[0] != 0;
    }

    @Subscribe
    public void onGameTick(GameTick t) {
        this.tickCounter += constants[0];
    }

    @Inject
    public PrayerSwapTask(TaskContext ctx) {
        super(ctx, new TaskCategory[]{TaskCategory.BOSS_FIGHT});
    }

    private static boolean isLessOrEqual(int left, int right) {
        return left <= right;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    @Override
    public boolean executeStep() {

        if (isZero(Prayers.getPoints())) {
            Item restore = Inventory.getFirst(item -> NpcIdFilters.restoreIds.contains(item.getId()));
            if (isNull(restore))
                return constants[1] != 0;

            restore.interact(decodedStrings[constants[1]]);
        }
        NpcPrayerState npcState = context.getNpcState();
        Player myPlayer = Players.getLocal();
        if (isNotNull(npcState) && isNotNull(npcState.getNpc()) && isZero(npcState.getNpc().isDead() ? 1 : 0) &&
                isNotNull(myPlayer) && isZero(myPlayer.isDead() ? 1 : 0) &&
                !isEqual(npcState.getNpc().getAnimation(), constants[2])) {
            if (isNotNull(trackedProjectile) && isLessOrEqual(tickCounter + constants[3], getPrayerTick()) &&
                    isNonZero(shouldRedeem() ? 1 : 0))
                return constants[0] != 0;

            List<Prayer> prayersToEnable = new ArrayList<>();

            prayersToEnable.add(npcState.getActivePrayer());

            List<Prayer> equipmentPrayers = getPrayersForEquipment();
            if (isNotNull(equipmentPrayers) && isZero(equipmentPrayers.isEmpty() ? 1 : 0)) {
                prayersToEnable.addAll(equipmentPrayers);
            }

            if (isNonZero(context.getConfig().flickBossFight() ? 1 : 0)) {
                Prayers.flick(prayersToEnable);
                return constants[0] != 0;
            }
            for (Prayer prayer : prayersToEnable) {
                if (isZero(Prayers.isEnabled(prayer) ? 1 : 0)) {
                    Prayers.toggle(prayer);
                }
            }

            return constants[1] != 0;
        } else {
            Prayers.disableAll();
        }

        return constants[0] != 0;
    }

    private static boolean isLess(int i, int size) {
        return i < size;
    }

    @Subscribe
    public void onProjectileSpawned(ProjectileSpawned p) {
        NpcPrayerState state = context.getNpcState();

        if (isNotNull(state) && isNonZero((NpcIdFilters.projectileIds.contains(p.getProjectile().getId())) ? 1 : 0)) {
            state.recordHit(tickCounter);
            trackedProjectile = p.getProjectile();
        }
    }

    private int getPrayerTick() {
        return context.getNpcState().getLastHit() + constants[4];
    }

    private static boolean isGreater(int left, int right) {
        return left > right;
    }

    private static boolean isEqual(int left, int right) {
        return left == right;
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private boolean shouldRedeem() {
        if (isNonZero(context.getConfig().flickRedemption() ? 1 : 0)) {
            if (!isGreater(Prayers.getPoints(), constants[5]) ||
                    !isNonZero(Inventory.contains(item -> NpcIdFilters.foodIds.contains(item.getId())) ? 1 : 0)) {
                int dangerousHealth = Skills.getLevel(Skill.HITPOINTS) / constants[6];
                int modifier;
                if (isNonZero(context.getConfig().makeArmour() ? 1 : 0)) {
                    modifier = constants[7];
                } else {
                    modifier = constants[8];
                }

                if (isGreater(Skills.getBoostedLevel(Skill.HITPOINTS), dangerousHealth + modifier))
                    return constants[1] != 0;

                if (isPositive(getWeightedInventoryScore()) && isZero(Prayers.isEnabled(Prayer.REDEMPTION) ? 1 : 0)) {
                    Prayers.toggle(Prayer.REDEMPTION);
                }

                return constants[0] != 0;
            }
        }

        return constants[1] != 0;
    }

    private static void initConstants() {
        constants = new int[12];
        constants[0] = 1;
        constants[1] = (0xc0 ^ 0xbd ^ (0x14 ^ 0x79)) & (0x3e ^ 0x2b ^ (0xb4 ^ 0xb1) ^ -1);
        constants[2] = ~0x5801 & 0x78e7;
        constants[3] = 2;
        constants[4] = 3;
        constants[5] = 31 + 111 - -3 + 73 ^ 188 + 164 - 301 + 145;
        constants[6] = 0xd7 ^ 0x94 ^ (0xc2 ^ 0x8b);
        constants[7] = 0x96 ^ 0x9b;
        constants[8] = 5 ^ 0x15;
        constants[9] = -(~0 & 0x5605) & (~0x18 & 0x76fe);
        constants[10] = ~0x4c4c & 0x6e7e;
        constants[11] = -(~0x60c2 & 0x7dcf) & (~0 & 0x3f3f);
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String decodeString(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[1];
        char[] encodedChars = encoded.toCharArray();
        int length = encodedChars.length;
        for (int index = constants[1]; isLess(index, length); index++) {
            char current = encodedChars[index];
            result.append((char) (current ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    // Sums inventory counts, each id weighted by its offset from the first id in the list plus one
    private int getWeightedInventoryScore() {
        int score = constants[1];
        for (int doseId : NpcIdFilters.potionDoseIds) {
            score += Inventory.getCount(doseId) * (doseId - NpcIdFilters.potionDoseIds.get(constants[1]) + constants[0]);
        }
        return score;
    }

    private static boolean isPositive(int value) {
        return value > 0;
    }

    private static void initStrings() {
        decodedStrings = new String[constants[0]];
        decodedStrings[constants[1]] = decodeString("","");
    }

    @Subscribe
    public void onAnimationChanged(AnimationChanged c) {
        Actor a = c.getActor();
        NpcPrayerState state = context.getNpcState();
        if (isNotNull(a) && !isNull(state)) {
            if (isEqual(a.getAnimation(), constants[9])) {
                trackedProjectile = null;
                state.recordHit(tickCounter);
            }

            if (isEqual(a.getAnimation(), constants[10])) {
                state.setActivePrayer(Prayer.PROTECT_FROM_MAGIC);
            } else if (isEqual(a.getAnimation(), constants[11])) {
                state.setActivePrayer(Prayer.PROTECT_FROM_MISSILES);
            }
        }
    }

    private static boolean isNull(Object value) {
        return value == null;
    }
}
