// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.unethicalite.api.game;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.runelite.api.Client;
import net.runelite.api.World;
import net.unethicalite.client.Static;

public class Worlds {
    public static World getCurrentWorld() {
        return Static.getClient().getCurrentWorld();
    }

    /**
     * A random world of those that match, or null.
     */
    public static World getRandom(Predicate<World> filter) {
        List<World> worlds = Static.getClient().getWorlds().stream().filter(filter).collect(Collectors.toList());
        return worlds.isEmpty() ? null : worlds.get(ThreadLocalRandom.current().nextInt(worlds.size()));
    }

    public static void hopTo(World world) {
        Client client = Static.getClient();
        if (world != null) {
            // Records the hop and switches the current world at once, where the real client hops
            // over several ticks through a loading state.
            client.record("hop", world, null);
            client.setCurrentWorld(world);
        }
    }

    public static boolean isHopperOpen() {
        return Static.getClient().isHopperOpen();
    }

    public static void openHopper() {
        Static.getClient().record("openHopper", null, null);
        Static.getClient().setHopperOpen(true);
    }
}
