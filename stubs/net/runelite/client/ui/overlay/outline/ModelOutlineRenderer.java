// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.client.ui.overlay.outline;
import java.awt.Color;

import net.runelite.api.GameObject;

/**
 * Outlines 3D models. The stand-in host has no models, so nothing is drawn.
 */
public class ModelOutlineRenderer {
    public void drawOutline(GameObject object, int outlineWidth, Color color, int feather) {
    }
}
