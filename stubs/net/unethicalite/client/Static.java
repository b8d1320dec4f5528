// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.unethicalite.client;
import lombok.Getter;
import lombok.Setter;
import net.runelite.api.Client;

/**
 * The running client, for the static API.
 */
public class Static {
    @Getter
    @Setter
    private static Client client;
}
