// Stand-in for the host client, which no registry serves: written from this project's calls.
package gg.squire.client.util;
import java.util.Arrays;

public class Log {
    public static void info(String message, Object... args) {
        System.out.println("[info] " + message + (args.length > 0 ? " " + Arrays.toString(args) : ""));
    }
}
