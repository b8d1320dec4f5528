// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.rs.api;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RSNPCComposition {
    private short[] rsOverheadIcons;
}
