// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.api.events;
import lombok.Value;
import net.runelite.api.Actor;

@Value
public class HitsplatApplied {
    Actor actor;
}
