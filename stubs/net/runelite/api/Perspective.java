// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.api;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.List;

import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

/**
 * Projects the scene top-down onto the canvas, 8 pixels a tile, centred on the local player.
 */
public class Perspective {
    private static final int TILE_PIXELS = 8;

    /**
     * The outline of the rectangle between the south-west corners of two tiles.
     */
    public static List<Polygon> getLinePolyList(Client client, WorldPoint from, WorldPoint to) {
        LocalPoint a = LocalPoint.fromWorld(client, from);
        LocalPoint b = LocalPoint.fromWorld(client, to);
        return List.of(rectangle(client, a.getX() - 64, a.getY() - 64, b.getX() - 64, b.getY() - 64));
    }

    /**
     * Never null here; RuneLite returns null for a tile off screen or outside the scene.
     */
    public static Polygon getCanvasTilePoly(Client client, LocalPoint point) {
        return rectangle(client, point.getX() - 64, point.getY() - 64, point.getX() + 64, point.getY() + 64);
    }

    public static Point getCanvasTextLocation(Client client, Graphics2D graphics, LocalPoint point, String text, int zOffset) {
        java.awt.Point centre = toCanvas(client, point.getX(), point.getY());
        return new Point(centre.x - graphics.getFontMetrics().stringWidth(text) / 2, centre.y - zOffset * TILE_PIXELS / 128);
    }

    private static Polygon rectangle(Client client, int x1, int y1, int x2, int y2) {
        java.awt.Point a = toCanvas(client, x1, y1);
        java.awt.Point b = toCanvas(client, x2, y2);
        return new Polygon(new int[]{a.x, b.x, b.x, a.x}, new int[]{a.y, a.y, b.y, b.y}, 4);
    }

    private static java.awt.Point toCanvas(Client client, int localX, int localY) {
        Player local = client.getLocalPlayer();
        LocalPoint camera = local == null ? new LocalPoint(0, 0) : LocalPoint.fromWorld(client, local.getWorldLocation());
        return new java.awt.Point(client.getCanvasWidth() / 2 + (localX - camera.getX()) * TILE_PIXELS / 128,
                client.getCanvasHeight() / 2 - (localY - camera.getY()) * TILE_PIXELS / 128);
    }
}
