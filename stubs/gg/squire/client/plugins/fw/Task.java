// Stand-in for the host client, which no registry serves: written from this project's calls.
package gg.squire.client.plugins.fw;
/**
 * One step of a plugin, run each game tick; true when it acted.
 */
public abstract class Task {
    int sleepTicks;

    public abstract boolean run();

    /**
     * Skips this task for the next ticks.
     */
    public void sleep(int ticks) {
        sleepTicks = ticks;
    }
}
