// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.api.events;
import lombok.Value;

@Value
public class VarbitChanged {
    int varbitId;
    int value;
}
