// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.api;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import net.unethicalite.client.Static;

/**
 * An item in the inventory or equipment.
 */
@Getter
@Setter
@ToString(of = {"id", "name", "quantity"})
public class Item implements Identifiable {
    private final int id;
    private final String name;
    private int quantity = 1;
    private int slot;
    private final List<String> actions = new ArrayList<>();

    public Item(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public ItemComposition getComposition() {
        return new ItemComposition(name);
    }

    public boolean hasAction(String action) {
        return actions.contains(action);
    }

    public void interact(String action) {
        Static.getClient().record("interact", this, action);
    }

    /**
     * A menu action by index and opcode, such as casting a selected spell on this item.
     */
    public void interact(int index, int opcode, int param0, int param1) {
        Static.getClient().record("interact", this, opcode);
    }

    public void useOn(Identifiable target) {
        Static.getClient().record("useOn", this, target);
    }
}
