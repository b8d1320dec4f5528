package app.ixdador;

import java.util.List;

import lombok.Getter;
import net.unethicalite.api.items.Inventory;

/**
 * The items a run collects in the maze. Item and object ids are the game's own, as far as this
 * project knows them; objectIds lists the resource objects the item is gathered from.
 */
public enum ItemId {
    FISH(23872, 36068),
    CRYSTAL_SHARD(23866),
    CRYSTAL_ORB(23862),
    CRYSTAL_DUST(23867),
    HERB(23875, 36070),
    BOWSTRING(23863);

    @Getter
    private final int id;
    @Getter
    private final List<Integer> objectIds;

    ItemId(int id, Integer... objectIds) {
        this.id = id;
        this.objectIds = List.of(objectIds);
    }

    public List<Integer> getIds() {
        return List.of(id);
    }

    public int[] getIdArray() {
        return new int[]{id};
    }

    /**
     * How many are held in the inventory, stacks counted.
     */
    public int getAmount() {
        return Inventory.getCount(true, id);
    }
}
