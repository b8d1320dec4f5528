package app.ixdador;

import gg.squire.client.plugins.fw.TaskDesc;

import javax.inject.Inject;

import net.unethicalite.api.widgets.Prayers;

@TaskDesc(name = "Turning off prayers", priority = Integer.MAX_VALUE, blocking = true)
public class PrayerDisableTask extends PrayerSwitchTask {

    private static int[] constants;

    @Inject
    public PrayerDisableTask(final TaskContext context) {
        super(context, TaskCategory.OUTSIDE);
    }

    @Override
    public boolean executeStep() {
        if (isZero(Prayers.anyActive() ? 1 : 0)) {
            return PrayerDisableTask.constants[1] != 0;
        }
        Prayers.disableAll();
        return PrayerDisableTask.constants[0] != 0;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static void initConstants() {
        (constants = new int[2])[0] = " ".length();
        PrayerDisableTask.constants[1] = 0;
    }

    static {
        initConstants();
    }
}
