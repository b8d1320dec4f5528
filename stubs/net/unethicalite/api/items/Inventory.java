// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.unethicalite.api.items;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.runelite.api.Item;
import net.unethicalite.api.commons.Predicates;
import net.unethicalite.client.Static;

public class Inventory {
    private static final int SIZE = 28;

    public static List<Item> getAll(Predicate<Item> filter) {
        return Static.getClient().getInventory().stream().filter(filter).collect(Collectors.toList());
    }

    public static List<Item> getAll(int... ids) {
        return getAll(Predicates.ids(ids));
    }

    public static Item getFirst(Predicate<Item> filter) {
        return getAll(filter).stream().findFirst().orElse(null);
    }

    public static Item getFirst(int... ids) {
        return getFirst(Predicates.ids(ids));
    }

    public static int getCount(Predicate<Item> filter) {
        return getAll(filter).size();
    }

    public static int getCount(int... ids) {
        return getCount(false, ids);
    }

    /**
     * The number of items with these ids, or with stacks the sum of their quantities.
     */
    public static int getCount(boolean stacks, int... ids) {
        return getAll(ids).stream().mapToInt(item -> stacks ? item.getQuantity() : 1).sum();
    }

    public static boolean contains(Predicate<Item> filter) {
        return getFirst(filter) != null;
    }

    public static boolean contains(int... ids) {
        return getFirst(ids) != null;
    }

    public static int getFreeSlots() {
        return SIZE - Static.getClient().getInventory().size();
    }

    public static boolean isFull() {
        return getFreeSlots() == 0;
    }
}
