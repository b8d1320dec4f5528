// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.api;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class World {
    private final int id;
    private final int location;
    private boolean members = true;
    private boolean allPkWorld;
    private boolean pvpArena;
    private boolean league;
    private boolean tournament;
    private boolean questSpeedRun;
    private boolean skillTotal;
    private String activity = "";

    public World(int id, int location) {
        this.id = id;
        this.location = location;
    }
}
