package app.ixdador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import net.runelite.api.TileObject;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayManager;
import org.junit.jupiter.api.Test;

/**
 * The debug overlay, rendered onto an image.
 */
class OverlayTest extends PluginTest {

    @Test
    void drawsTheMazeRouteAndHazardsWhenTurnedOn() throws Exception {
        Overlay overlay = get(OverlayManager.class).getOverlays().get(0);
        Encounter encounter = enter(TaskCategory.AFK);
        encounter.getRoomAt(centre(4, 3)).setDiscovered(true);
        client.getObjects().add(new TileObject(NpcIdFilters.hazardObjectIds[0], START.dx(12)));
        assertTrue(colours(overlay).isEmpty());

        config("showDebugOverlay", true);
        assertEquals(Set.of(Color.CYAN.getRGB(), Color.ORANGE.getRGB()), colours(overlay));
        context.walkTo(encounter.getRoomAt(centre(5, 5)), START);
        Set<Integer> colours = colours(overlay);
        assertTrue(colours.contains(Color.WHITE.getRGB()) && colours.size() > 3);
        assertFalse(colours.contains(Color.YELLOW.getRGB()));

        client.getVarbits().put(this.<int[]>hidden(PathDebugOverlay.class, "intConstants")[0], 1);
        assertTrue(colours(overlay).contains(Color.YELLOW.getRGB()));
    }

    private Set<Integer> colours(Overlay overlay) {
        BufferedImage image = new BufferedImage(client.getCanvasWidth(), client.getCanvasHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        assertEquals(null, overlay.render(graphics));
        graphics.dispose();
        Set<Integer> colours = new HashSet<>();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if ((image.getRGB(x, y) & 0xffffff) != 0) {
                    colours.add(image.getRGB(x, y));
                }
            }
        }
        return colours;
    }
}
