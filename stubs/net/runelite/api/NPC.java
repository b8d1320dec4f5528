// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.api;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import lombok.Getter;
import lombok.ToString;
import net.runelite.api.coords.WorldPoint;
import net.runelite.rs.api.RSNPCComposition;
import net.unethicalite.client.Static;

@Getter
@ToString(of = "id")
public class NPC extends Actor implements Identifiable {
    private final int id;
    private final RSNPCComposition composition = new RSNPCComposition();
    private final List<String> actions = new ArrayList<>();

    public NPC(int id, String name, WorldPoint worldLocation) {
        super(name, worldLocation);
        this.id = id;
    }

    public boolean hasAction(Predicate<String> filter) {
        return actions.stream().anyMatch(filter);
    }

    public void interact(String action) {
        // Only records the interaction, where the real client sends it to the game as a menu
        // action.
        Static.getClient().record("interact", this, action);
    }
}
