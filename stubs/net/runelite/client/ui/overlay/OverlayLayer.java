// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.client.ui.overlay;
public enum OverlayLayer {
    ABOVE_SCENE
}
