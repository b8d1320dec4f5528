package app.ixdador;

import com.google.inject.Inject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.util.List;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.GameState;
import net.runelite.api.Perspective;
import net.runelite.api.Player;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayUtil;
import net.runelite.client.ui.overlay.outline.ModelOutlineRenderer;
import net.unethicalite.api.game.Game;

public class PathDebugOverlay extends Overlay {

    private final TaskContext context;
    private final Client client;
    private final ModelOutlineRenderer outlineRenderer;
    private final HazardEscapeTask hazards;
    private final TileSource tileSource;

    @Inject
    public PathDebugOverlay(TaskContext context, Client client, HazardEscapeTask hazards, TileSource tileSource, ModelOutlineRenderer outlineRenderer) {
        this.context = context;
        this.client = client;
        this.outlineRenderer = outlineRenderer;
        setLayer(OverlayLayer.ABOVE_SCENE);
        setPosition(OverlayPosition.DYNAMIC);
        this.hazards = hazards;
        this.tileSource = tileSource;
    }

    private void drawTileEdges(Room room, Graphics2D graphics, Color color) {
        // Without an explicit color, only discovered rooms and the current room are drawn
        if (isNull(color)) {
            color = room.isDiscovered() ? Color.CYAN : null;
            if (isSame(room, context.getEncounter().getRoom())) {
                color = Color.ORANGE;
            }
            if (isNull(color)) {
                return;
            }
        }
        for (Polygon poly : Perspective.getLinePolyList(client, room.getBase().dx(intConstants[5]).dy(intConstants[5]), room.getBase().dx(intConstants[6]).dy(intConstants[6]))) {
            OverlayUtil.renderPolygon(graphics, poly, color);
        }
    }

    private void drawNeighborTiles(Graphics2D graphics) {
        Encounter encounter = context.getEncounter();
        if (isNull(encounter)) {
            return;
        }
        Room startRoom = encounter.getStartRoom();
        Player localPlayer = client.getLocalPlayer();
        if (isNull(localPlayer)) {
            return;
        }
        List<Room> neighbours = encounter.getNeighbours(startRoom);
        for (Room room : neighbours) {
            for (Polygon poly : Perspective.getLinePolyList(client, room.getBase().dx(intConstants[1]).dy(intConstants[1]), room.getBase().dx(intConstants[2]).dy(intConstants[2]))) {
                OverlayUtil.renderPolygon(graphics, poly, Color.MAGENTA);
            }
        }
    }

    private void drawTargetOutline(Graphics2D graphics) {
        GameObject targetObject = context.getResourceObject();
        if (isNull(targetObject)) {
            return;
        }
        outlineRenderer.drawOutline(targetObject, intConstants[5], Color.BLUE, intConstants[3]);
    }

    private void drawTileGrid(Graphics2D graphics) {
        Encounter encounter = context.getEncounter();
        if (isNull(encounter)) {
            return;
        }
        Room[][] grid = encounter.getGrid();
        for (Room[] row : grid) {
            for (Room tile : row) {
                if (isNull(tile)) {
                    continue;
                }
                drawTileEdges(tile, graphics, null);
            }
        }
        if (isNotNull(context.getEncounter().getRoute()) && isNotSame(context.getStage(), TaskCategory.FIRST_ROTATION_EXPLORE)) {
            List<Room> route = context.getEncounter().getRoute();
            for (int i = intConstants[3]; i < route.size(); i++) {
                Room node = route.get(i);
                Color color = new Color(1.0f, 1.0f, 0, ((float) i + intConstants[1]) / context.getEncounter().getRoute().size());
                LocalPoint point = LocalPoint.fromWorld(client, node.getCenter());

                final net.runelite.api.Point textLocation = isNull(point) ? null
                        : Perspective.getCanvasTextLocation(client, graphics, point, String.valueOf(i), intConstants[4]);
                if (isNotNull(textLocation)) {
                    Point start = textLocation.getAwtPoint();
                    graphics.setColor(Color.WHITE);
                    graphics.drawString(String.valueOf(i), start.x, start.y);
                }
                drawTileEdges(node, graphics, color);
            }
        }

        Room targetRoom = context.getEncounter().getTargetRoom().orElse(null);
        if(isNotNull(targetRoom)) {
            drawTileEdges(targetRoom, graphics, new Color(1.0f, 1.0f, 1.0f, 1.0f));
        }
    }

    @Override
    public Dimension render(Graphics2D graphics) {
        if (isZero(context.getConfig().showDebugOverlay() ? 1 : 0)) {
            return null;
        }
        if (isSame(Game.getState(), GameState.LOADING)) {
            return null;
        }
        drawTileGrid(graphics);
        drawTargetOutline(graphics);
        if (isNull(context.getEncounter())) {
            return null;
        }
        Player local = client.getLocalPlayer();
        if (isEqual(client.getVarbitValue(intConstants[0]), intConstants[1]) && isNotNull(local)) {
            for (WorldPoint point : this.hazards.getHazardTiles()) {
                LocalPoint localPoint = LocalPoint.fromWorld(client, point);
                if (isNull(localPoint)) {
                    continue;
                }
                Polygon poly = Perspective.getCanvasTilePoly(client, localPoint);
                if (isNotNull(poly)) {
                    OverlayUtil.renderPolygon(graphics, poly, Color.YELLOW);
                }
            }
        }
        return null;
    }

    private static int[] intConstants;
    static {
        intConstants = new int[7];
        intConstants[0] = -(~0x32d8 & 0x3aff) & (~0x4000 & 0x6bff);
        intConstants[1] = "1".length();
        intConstants[2] = 152 + 28 - 146 + 146 ^ 183 + 167 - 318 + 154;
        intConstants[3] = (125 ^ 119) & ~(38 ^ 44);
        intConstants[4] = 0x25 ^ 0x12 ^ (7 ^ 0x3f);
        intConstants[5] = "  ".length();
        intConstants[6] = 26 + 144 - 159 + 159 ^ 83 + 0 - 49 + 133;
    }

    private static boolean isNull(Object a) {
        return a == null;
    }

    private static boolean isNotNull(Object a) {
        return a != null;
    }

    private static boolean isSame(Object a, Object b) {
        return a == b;
    }

    private static boolean isNotSame(Object a, Object b) {
        return a != b;
    }

    private static boolean isZero(int a) {
        return a == 0;
    }

    private static boolean isEqual(int a, int b) {
        return a == b;
    }
}
