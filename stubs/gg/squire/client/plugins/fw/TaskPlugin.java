// Stand-in for the host client, which no registry serves: written from this project's calls.
package gg.squire.client.plugins.fw;
import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.Plugin;

/**
 * A plugin made of tasks: creates them through its injector and runs them each game tick from the
 * highest priority down, until a blocking task acts.
 */
public abstract class TaskPlugin extends Plugin {
    @Inject
    @Getter
    private Injector injector;
    @Inject
    private EventBus eventBus;
    @Getter
    private final List<Task> tasks = new ArrayList<>();
    @Getter
    @Setter
    private boolean paused;

    protected abstract List<Class<? extends Task>> taskClasses();

    @Override
    public void startUp() {
        for (Class<? extends Task> type : taskClasses()) {
            Task task = injector.getInstance(type);
            if (describe(task).register()) {
                eventBus.register(task);
            }
            tasks.add(task);
        }
        tasks.sort(Comparator.comparingInt((Task task) -> describe(task).priority()).reversed());
        eventBus.register(this);
    }

    @Subscribe
    public void onGameTick(GameTick tick) {
        if (paused) {
            return;
        }
        for (Task task : tasks) {
            if (task.sleepTicks > 0) {
                task.sleepTicks--;
            } else if (task.run() && describe(task).blocking()) {
                return;
            }
        }
    }

    private static TaskDesc describe(Task task) {
        return task.getClass().getAnnotation(TaskDesc.class);
    }
}
