// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.unethicalite.api.commons;
public class Time {
    /**
     * Waits for the next game tick. The stand-in host posts ticks itself, so nothing is waited for.
     */
    public static void sleepTick() {
    }
}
