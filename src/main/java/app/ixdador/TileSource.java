package app.ixdador;

import com.google.inject.ImplementedBy;

import java.util.List;

import net.runelite.api.coords.WorldPoint;

/**
 * Gives the tiles the debug overlay marks as hazards.
 */
@ImplementedBy(HazardEscapeTask.class)
public interface TileSource {
    List<WorldPoint> getHazardTiles();
}
