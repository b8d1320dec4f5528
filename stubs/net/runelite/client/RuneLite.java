// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.client;
import com.google.inject.Guice;

import gg.squire.plugins.gauntlet.SquireGauntlet;

import net.runelite.api.Client;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.plugins.Plugin;
import net.runelite.rs.api.RSClient;
import net.unethicalite.client.Static;

/**
 * Starts a plugin in the stand-in host; run as a program, starts the gauntlet plugin next to the
 * maze's entrance and prints what it does each tick.
 */
public class RuneLite {
    public static <T extends Plugin> T start(Class<T> type, RSClient client) throws ReflectiveOperationException {
        Static.setClient(client);
        T plugin = type.getDeclaredConstructor().newInstance();
        Guice.createInjector(binder -> {
            binder.bind(Client.class).toInstance(client);
            binder.bind(EventBus.class).toInstance(client.getEventBus());
            binder.bind(type).toInstance(plugin);
            binder.install(plugin);
        });
        // RuneLite's plugin manager also registers the plugin on the event bus after startUp; here
        // only startUp runs.
        plugin.startUp();
        return plugin;
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        RSClient client = new RSClient();
        client.setLocalPlayer(new Player("player", new WorldPoint(3036, 6123, 1)));
        client.getObjects().add(new TileObject(37340, new WorldPoint(3035, 6125, 1)));
        start(SquireGauntlet.class, client);
        for (int tick = 1; tick <= 12; tick++) {
            int done = client.getActs().size();
            client.tick();
            System.out.println("tick " + tick + ": " + client.getActs().subList(done, client.getActs().size()));
        }
    }
}
