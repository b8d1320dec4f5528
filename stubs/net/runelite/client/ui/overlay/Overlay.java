// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.client.ui.overlay;
import java.awt.Dimension;
import java.awt.Graphics2D;

import lombok.Setter;

/**
 * Something drawn over the game.
 */
@Setter
public abstract class Overlay {
    private OverlayLayer layer;
    private OverlayPosition position;

    public abstract Dimension render(Graphics2D graphics);
}
