// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.unethicalite.api.movement;
import net.runelite.api.Client;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public class Movement {
    public static WorldPoint getDestination() {
        return Static.getClient().getDestination();
    }

    /**
     * Walks to a tile given in scene coordinates.
     */
    public static void setDestination(int sceneX, int sceneY) {
        Client client = Static.getClient();
        int plane = client.getLocalPlayer() == null ? 0 : client.getLocalPlayer().getWorldLocation().getPlane();
        WorldPoint destination = new WorldPoint(client.getBaseX() + sceneX, client.getBaseY() + sceneY, plane);
        client.setDestination(destination);
        client.record("walk", destination, null);
    }

    /**
     * True when standing still, or when the walk in progress nears its destination.
     */
    public static boolean shouldWalk() {
        Player local = Static.getClient().getLocalPlayer();
        WorldPoint destination = getDestination();
        return !local.isMoving() || destination == null || local.distanceTo(destination) <= 3;
    }

    public static int getRunEnergy() {
        return Static.getClient().getRunEnergy();
    }

    public static boolean isRunEnabled() {
        return Static.getClient().isRunEnabled();
    }

    public static boolean isStaminaBoosted() {
        return Static.getClient().isStaminaBoosted();
    }

    public static void toggleRun() {
        Client client = Static.getClient();
        client.setRunEnabled(!client.isRunEnabled());
        client.record("run", client.isRunEnabled(), null);
    }
}
