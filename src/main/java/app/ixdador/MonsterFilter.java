package app.ixdador;

import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import net.runelite.api.NPC;
import net.runelite.api.Prayer;

/**
 * The demi-bosses a run hunts for their drops: their NPC ids (the game's, plain and corrupted),
 * the drop, how far they attack from and the prayer that protects from them.
 */
@Getter
public enum MonsterFilter {
    DRAGON(ItemId.CRYSTAL_ORB, 10, Prayer.PROTECT_FROM_MAGIC, 9033, 9036),
    DARK_BEAST(ItemId.BOWSTRING, 10, Prayer.PROTECT_FROM_MISSILES, 9034, 9037);

    private final ItemId requiredItem;
    private final int attackRange;
    private final Prayer protectionPrayer;
    private final List<Integer> npcIds;

    MonsterFilter(ItemId requiredItem, int attackRange, Prayer protectionPrayer, Integer... npcIds) {
        this.requiredItem = requiredItem;
        this.attackRange = attackRange;
        this.protectionPrayer = protectionPrayer;
        this.npcIds = List.of(npcIds);
    }

    public boolean matches(NPC npc) {
        return npc != null && npcIds.contains(npc.getId());
    }

    public static MonsterFilter forNpcId(int npcId) {
        return Arrays.stream(values()).filter(m -> m.npcIds.contains(npcId)).findFirst().orElse(null);
    }
}
