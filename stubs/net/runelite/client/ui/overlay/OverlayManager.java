// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.client.ui.overlay;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/**
 * The overlays the host draws each frame.
 */
@Singleton
@Getter
public class OverlayManager {
    private final List<Overlay> overlays = new ArrayList<>();

    public void add(Overlay overlay) {
        overlays.add(overlay);
    }
}
