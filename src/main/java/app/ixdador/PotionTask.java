package app.ixdador;

import com.google.inject.Inject;

import gg.squire.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDesc(priority = 4, name = "Making potion")
public class PotionTask extends PrayerSwitchTask {
    private static int[] constants;
    private static String[] menuActions;

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private static void initMenuActions() {
        (PotionTask.menuActions = new String[PotionTask.constants[3]])[PotionTask.constants[1]] = decodeXor("", "");
        PotionTask.menuActions[PotionTask.constants[2]] = decodeXor("", "");
    }

    private static boolean isNotSame(final Object o, final Object o2) {
        return o != o2;
    }

    private static boolean isPositive(final int n) {
        return n > 0;
    }

    private static boolean isSame(final Object o, final Object o2) {
        return o == o2;
    }

    private final AvoidanceHandler brewer;

    private boolean useDustOn(final Item item) {
        if (isNull(item)) {
            return PotionTask.constants[1] != 0;
        }
        final Item dust = Inventory.getFirst(ItemId.CRYSTAL_DUST.getId());
        if (!isNotNull(dust) || isLessThan(dust.getQuantity(), this.countPotionIngredients() * PotionTask.constants[8])) {
            return PotionTask.constants[1] != 0;
        }
        dust.useOn(item);
        return PotionTask.constants[2] != 0;
    }

    private boolean hasSupplies() {
        final int targetAmount = context.getTargetAmount();
        return isLessThan(ItemId.CRYSTAL_DUST.getAmount(), PotionTask.constants[8] * targetAmount) && isLessThan(Inventory.getCount(item -> NpcIdFilters.potionDoseIds.contains(item.getId())), targetAmount);
    }

    private static String decodeXor(String s, final String key) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = key.toCharArray();
        int n = PotionTask.constants[1];
        final char[] charArray2 = s.toCharArray();
        final int length = charArray2.length;
        for (int i = PotionTask.constants[1]; isLessThan(i, length); ++i) {
            final char c = charArray2[i];
            sb.append((char)(c ^ charArray[n % charArray.length]));
            ++n;
            "".length();
            if ("  ".length() <= 0) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    static {
        initConstants();
        initMenuActions();
    }

    @Override
    public boolean executeStep() {
        final Player local = Players.getLocal();
        if (!isNotNull(local) || (isZero(local.isMoving() ? 1 : 0) && isNonZero(context.isBusy() ? 1 : 0))) {
            return PotionTask.constants[1] != 0;
        }
        if (isZero(context.isBusy() ? 1 : 0) && isNonZero(this.brewer.isOnCooldown() ? 1 : 0)) {
            return PotionTask.constants[1] != 0;
        }
        final int count = Inventory.getCount(item -> NpcIdFilters.potionDoseIds.contains(item.getId()));
        final int missing = context.getTargetAmount() - count;
        if (isSame(context.getStage(), TaskCategory.EXTRA_FOOD_EXPLORE) && isZero(missing) && isPositive(ItemId.CRYSTAL_DUST.getAmount())) {
            final Item dust = Inventory.getFirst(ItemId.CRYSTAL_DUST.getId());
            if (isNotNull(dust)) {
                dust.interact(PotionTask.menuActions[PotionTask.constants[1]]);
                return PotionTask.constants[2] != 0;
            }
        }
        if (isZero(this.hasSupplies() ? 1 : 0)) {
            final Item pestle = Inventory.getFirst(item -> NpcIdFilters.pestleIds.contains(item.getId()));
            if (isNotNull(pestle)) {
                pestle.interact(PotionTask.menuActions[PotionTask.constants[2]]);
                return PotionTask.constants[2] != 0;
            }
        }
        if (isZero(context.getTargetAmount())) {
            return PotionTask.constants[1] != 0;
        }
        if (isNonZero(this.shouldRefillShards() ? 1 : 0)) {
            return PotionTask.constants[2] != 0;
        }
        final Item herb = Inventory.getFirst(item -> ItemId.HERB.getIds().contains(item.getId()));
        final Item unfinished = Inventory.getFirst(item -> NpcIdFilters.unfinishedPotionIds.contains(item.getId()));
        if (isNull(herb) && isNull(unfinished)) {
            return PotionTask.constants[1] != 0;
        }
        if (isZero(this.useVialOn(herb) ? 1 : 0) && !isNonZero(this.useDustOn(unfinished) ? 1 : 0)) {
            return PotionTask.constants[1] != 0;
        }
        this.brewer.setCooldown(PotionTask.constants[4]);
        return PotionTask.constants[2] != 0;
    }

    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }

    private static TaskCategory[] taskCategories() {
        final TaskCategory[] array = new TaskCategory[PotionTask.constants[0]];
        array[PotionTask.constants[1]] = TaskCategory.FIRST_ROTATION_EXPLORE;
        array[PotionTask.constants[2]] = TaskCategory.DEMI_BOSS_EXPLORE;
        array[PotionTask.constants[3]] = TaskCategory.FIRST_ROTATION_CREATE;
        array[PotionTask.constants[4]] = TaskCategory.PREPARE_BOSS_FIGHT;
        array[PotionTask.constants[5]] = TaskCategory.AFK;
        array[PotionTask.constants[6]] = TaskCategory.EXTRA_FOOD_EXPLORE;
        array[PotionTask.constants[7]] = TaskCategory.BOSS_FIGHT;
        return array;
    }

    @Inject
    public PotionTask(final TaskContext context, final AvoidanceHandler brewer) {
        super(context, taskCategories());
        this.brewer = brewer;
    }

    private static void initConstants() {
        PotionTask.constants = new int[10];
        PotionTask.constants[0] = (164 + 113 - 260 + 170 ^ 62 + 147 - 116 + 95);
        PotionTask.constants[1] = ("   ".length() & ~"   ".length());
        PotionTask.constants[2] = " ".length();
        PotionTask.constants[3] = "  ".length();
        PotionTask.constants[4] = "   ".length();
        PotionTask.constants[5] = (0x6c ^ 0x68);
        PotionTask.constants[6] = (142 + 78 - 197 + 134 ^ 0 + 150 - 63 + 65);
        PotionTask.constants[7] = (43 + 52 - 64 + 125 ^ 37 + 126 - 40 + 31);
        PotionTask.constants[8] = (0x70 ^ 0x7a);
        PotionTask.constants[9] = (0xe5 ^ 0xc1 ^ (0x21 ^ 0x11));
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static boolean isAtLeast(final int n, final int n2) {
        return n >= n2;
    }

    private boolean shouldRefillShards() {
        final int targetAmount = context.getTargetAmount();
        if (isLessThan(ItemId.CRYSTAL_SHARD.getAmount(), (targetAmount + PotionTask.constants[2]) * PotionTask.constants[9] + this.countPotionIngredients() * PotionTask.constants[8]) && isNotSame(context.getStage(), TaskCategory.EXTRA_FOOD_EXPLORE)) {
            return PotionTask.constants[1] != 0;
        }
        final int count = targetAmount - Inventory.getCount(item -> NpcIdFilters.potionDoseIds.contains(item.getId()));
        if (isAtLeast(ItemId.CRYSTAL_DUST.getAmount(), count * PotionTask.constants[8])) {
            return PotionTask.constants[1] != 0;
        }
        final Item shards = Inventory.getFirst(ItemId.CRYSTAL_SHARD.getId());
        if (!isNotNull(shards) || isLessThan(shards.getQuantity(), PotionTask.constants[8] * this.countPotionIngredients())) {
            return PotionTask.constants[1] != 0;
        }
        final Item pestle = Inventory.getFirst(item -> NpcIdFilters.pestleIds.contains(item.getId()));
        if (isNull(pestle)) {
            return PotionTask.constants[1] != 0;
        }
        shards.useOn(pestle);
        return PotionTask.constants[2] != 0;
    }
    private int countPotionIngredients() {
        return Inventory.getCount(EquipmentKind.VIAL.getItemId()) + Inventory.getCount(item -> NpcIdFilters.unfinishedPotionIds.contains(item.getId()));
    }

    private boolean useVialOn(final Item item) {
        if (isNull(item)) {
            return PotionTask.constants[1] != 0;
        }
        // Matches items whose id minus one is a vial id
        final Item vial = Inventory.getFirst(candidate -> EquipmentKind.VIAL.getItemId() == candidate.getId() - PotionTask.constants[2]);
        if (isNull(vial)) {
            return PotionTask.constants[1] != 0;
        }
        item.useOn(vial);
        return PotionTask.constants[2] != 0;
    }

}
