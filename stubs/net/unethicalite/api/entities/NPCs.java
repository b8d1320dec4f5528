// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.unethicalite.api.entities;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.commons.Predicates;
import net.unethicalite.client.Static;

public class NPCs {
    public static List<NPC> getAll(Predicate<NPC> filter) {
        return Static.getClient().getNpcs().stream().filter(filter).collect(Collectors.toList());
    }

    public static List<NPC> getAll(int... ids) {
        return getAll(Predicates.ids(ids));
    }

    public static NPC getNearest(Predicate<NPC> filter) {
        return getNearest(Players.getLocal().getWorldLocation(), filter);
    }

    public static NPC getNearest(WorldPoint to, Predicate<NPC> filter) {
        return getAll(filter).stream().min(Comparator.comparingInt(npc -> npc.distanceTo(to))).orElse(null);
    }
}
