// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.client.plugins;
import com.google.inject.Binder;
import com.google.inject.Module;

/**
 * A plugin, installed as a module of the injector it is created in.
 */
public abstract class Plugin implements Module {
    @Override
    public void configure(Binder binder) {
    }

    /**
     * Unlike RuneLite's, startUp here is public and throws no checked exception.
     */
    public void startUp() {
    }
}
