// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.unethicalite.api.commons;
import java.util.concurrent.ThreadLocalRandom;

public class Rand {
    /**
     * From min up to, not including, max.
     */
    public static int nextInt(int min, int max) {
        return ThreadLocalRandom.current().nextInt(min, max);
    }
}
