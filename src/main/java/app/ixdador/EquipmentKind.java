package app.ixdador;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Gear and tools made in the start room, with the game's item ids and the item that making them
 * needs.
 */
@Getter
@RequiredArgsConstructor
public enum EquipmentKind {
    TIER_1_BODY(23889, ItemId.CRYSTAL_SHARD),
    TIER_1_HELM(23886, ItemId.CRYSTAL_SHARD),
    TIER_1_LEGS(23892, ItemId.CRYSTAL_SHARD),
    TIER_1_STAFF(23898, ItemId.CRYSTAL_SHARD),
    TIER_2_STAFF(23899, ItemId.CRYSTAL_SHARD),
    TIER_3_STAFF(23900, ItemId.CRYSTAL_ORB),
    TIER_3_BOW(23903, ItemId.BOWSTRING),
    VIAL(23879, ItemId.CRYSTAL_SHARD);

    private final int itemId;
    private final ItemId requirement;
}
