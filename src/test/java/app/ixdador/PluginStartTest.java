/*
 * Starts the plugin through PluginTest and checks how its tasks are built and run. It checks that
 * the task list holds 32 tasks in non-increasing TaskDesc priority and that a registered task such
 * as Looter receives posted events. On each tick a blocking task that acts ends the tick, a
 * sleeping task is skipped, and pausing runs nothing.
 */
package app.ixdador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.squire.client.plugins.fw.Task;
import gg.squire.client.plugins.fw.TaskDesc;

import java.util.List;

import net.runelite.api.Client.Act;
import net.runelite.api.Prayer;
import net.runelite.api.TileItem;
import net.runelite.api.TileObject;
import net.runelite.client.ui.overlay.OverlayManager;
import org.junit.jupiter.api.Test;

class PluginStartTest extends PluginTest {

    @Test
    void createsEveryTaskAndRunsThemByPriority() {
        List<Task> tasks = plugin.getTasks();
        assertEquals(32, tasks.size());
        for (int i = 1; i < tasks.size(); i++) {
            assertTrue(priority(tasks.get(i - 1)) >= priority(tasks.get(i)));
        }
        assertTrue(tasks.contains(get(Looter.class)));
        assertTrue(get(OverlayManager.class).getOverlays().get(0) instanceof PathDebugOverlay);
    }

    @Test
    void registeredTasksGetEvents() {
        // This writes straight into the map, so no VarbitChanged is posted; drop below posts
        // ItemSpawned, which Looter only sees if it is registered on the bus.
        client.getVarbits().put(9178, 1);
        TileItem shard = new TileItem(ItemId.CRYSTAL_SHARD.getId(), START.dx(2));
        client.drop(shard);
        assertTrue(get(Looter.class).getPendingItems().contains(shard));
    }

    @Test
    void blockingTaskThatActsStopsLowerOnesAndSleepSkipsTicks() {
        TileObject entrance = new TileObject(37340, START.dx(1));
        client.getObjects().add(entrance);
        client.getEnabledPrayers().add(Prayer.PIETY);

        // The prayer act and the entrance interaction never share the first tick, because the task
        // that acted first blocks the lower one.
        List<Act> first = tick();
        assertTrue(did(first, "prayer", Prayer.PIETY));
        assertFalse(did(first, "interact", entrance));

        assertTrue(did(tick(), "interact", entrance));
        // The interacting task then sleeps: ten ticks pass without the interaction and it comes
        // back on the eleventh, since TaskPlugin counts sleepTicks down once per skipped tick.
        for (int i = 0; i < 10; i++) {
            assertFalse(did(tick(), "interact", entrance));
        }
        assertTrue(did(tick(), "interact", entrance));

        plugin.setPaused(true);
        assertTrue(tick().isEmpty());
    }

    private static int priority(Task task) {
        return task.getClass().getAnnotation(TaskDesc.class).priority();
    }
}
