/*
 * Turns off active prayers, one per step, but only while the player stands inside the encounter's
 * start room.
 */
package app.ixdador;

import com.google.inject.Inject;

import gg.squire.client.plugins.fw.TaskDesc;

import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.widgets.Prayers;

@TaskDesc(priority = 10, name = "Turning off prayers")
public class TurnOffPrayersTask extends PrayerSwitchTask {
    @Inject
    public TurnOffPrayersTask(TaskContext taskContext) {
        super(taskContext, TaskCategory.FIRST_ROTATION_CREATE, TaskCategory.PREPARE_BOSS_FIGHT, TaskCategory.CREATING_T3_STAFF);
    }

    @Override
    public boolean executeStep() {
        Player local = Players.getLocal();
        if(local == null)
            return false;
        if(!context.getEncounter().getStartRoom().containsPoint(local.getWorldLocation()))
            return false;
        // Only the first enabled prayer in enum order is toggled before returning, so n active
        // prayers take n steps. Once none are enabled, the task returns false.
        for (final Prayer prayer : Prayer.values()) {
            if (!Prayers.isEnabled(prayer))
                continue;
            Prayers.toggle(prayer);
            return true;
        }
        return false;
    }

    /**
     * Reports idle no matter what executeStep is doing.
     */
    @Override
    public boolean isIdle() {
        return true;
    }
}
