// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.unethicalite.api.game;
import net.runelite.api.GameState;
import net.unethicalite.client.Static;

public class Game {
    public static GameState getState() {
        return Static.getClient().getGameState();
    }
}
