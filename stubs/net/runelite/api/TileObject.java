// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.api;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.client.Static;

/**
 * An object standing on a tile.
 */
@Getter
@Setter
@ToString(of = {"id", "worldLocation"})
public class TileObject implements Identifiable, Locatable {
    private final int id;
    private final WorldPoint worldLocation;
    private String name = "";
    private String[] actions = {};

    public TileObject(int id, WorldPoint worldLocation) {
        this.id = id;
        this.worldLocation = worldLocation;
    }

    public boolean hasAction(String... names) {
        return Arrays.stream(names).filter(Objects::nonNull).anyMatch(List.of(actions)::contains);
    }

    /**
     * Uses the first of the given actions that the object has, or else the first given.
     */
    public void interact(String... names) {
        String action = Arrays.stream(names).filter(Objects::nonNull).filter(List.of(actions)::contains)
                .findFirst().orElse(names.length > 0 ? names[0] : null);
        Static.getClient().record("interact", this, action);
    }

    public void interact(int index) {
        Static.getClient().record("interact", this, index);
    }

    /**
     * Where a click on the object lands, in scene coordinates.
     */
    public Point menuPoint() {
        ScenePoint point = ScenePoint.fromWorld(worldLocation);
        return new Point(point.getX(), point.getY());
    }
}
