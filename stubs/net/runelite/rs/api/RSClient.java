// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.rs.api;
import lombok.Getter;
import lombok.Setter;
import net.runelite.api.Client;

/**
 * The client with its internals; the plain client of the stand-in host.
 */
@Getter
@Setter
public class RSClient extends Client {
    private boolean testing;
}
