// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.client.ui.overlay;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;

public class OverlayUtil {
    /**
     * Outline only; RuneLite's also fills the polygon translucently.
     */
    public static void renderPolygon(Graphics2D graphics, Polygon polygon, Color color) {
        graphics.setColor(color);
        graphics.drawPolygon(polygon);
    }
}
