// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.api;
import net.runelite.api.coords.WorldPoint;

/**
 * Anything with a place in the world.
 */
public interface Locatable {
    WorldPoint getWorldLocation();

    default int distanceTo(Locatable other) {
        return getWorldLocation().distanceTo(other);
    }
}
