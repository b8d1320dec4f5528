package app.ixdador;

import com.google.inject.Inject;

import gg.squire.client.plugins.fw.TaskDesc;

/**
 * Fallback task that does nothing and always reports success.
 */
@TaskDesc(
        name = "Idle"
)
public class IdleTask extends PrayerSwitchTask {

   @Inject
   public IdleTask(TaskContext taskContext) {
      super(taskContext, new TaskCategory[]{TaskCategory.BOSS_FIGHT});
   }

   @Override
   public boolean executeStep() {
      return true;
   }
}
