// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.api;
import net.runelite.api.coords.WorldPoint;

public class Player extends Actor {
    public Player(String name, WorldPoint worldLocation) {
        super(name, worldLocation);
    }
}
