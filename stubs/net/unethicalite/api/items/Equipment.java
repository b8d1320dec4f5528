// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.unethicalite.api.items;
import java.util.Arrays;
import java.util.List;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.unethicalite.client.Static;

public class Equipment {
    public static List<Item> getAll() {
        return List.copyOf(Static.getClient().getEquipment().values());
    }

    public static Item fromSlot(EquipmentInventorySlot slot) {
        return Static.getClient().getEquipment().get(slot);
    }

    public static boolean contains(int... ids) {
        return getAll().stream().anyMatch(item -> Arrays.stream(ids).anyMatch(id -> id == item.getId()));
    }
}
