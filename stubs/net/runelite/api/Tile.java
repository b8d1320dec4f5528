// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.api;
import lombok.RequiredArgsConstructor;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

@RequiredArgsConstructor
public class Tile {
    private final WorldPoint worldLocation;

    public GroundObject getGroundObject() {
        return (GroundObject) Static.getClient().getObjects().stream()
                .filter(o -> o instanceof GroundObject && o.getWorldLocation().equals(worldLocation))
                .findFirst().orElse(null);
    }
}
