package app.ixdador;

import com.google.inject.Inject;

import gg.squire.client.plugins.fw.TaskDesc;

import java.util.List;

import net.runelite.api.Actor;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.events.HitsplatApplied;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.widgets.Prayers;

@TaskDesc(name = "Enabling offensive prayers", priority = 100, register = true)
public class OffensivePrayerTask extends PrayerSwitchTask {
    private int ticks = 0;
    private int cooldownEnd = 0;

    @Inject
    public OffensivePrayerTask(TaskContext ctx) {
        super(ctx, new TaskCategory[]{
                TaskCategory.FIRST_ROTATION_EXPLORE,
                TaskCategory.DEMI_BOSS_EXPLORE,
                TaskCategory.EXTRA_FOOD_EXPLORE
        });
    }

    @Override
    public boolean executeStep() {
        ticks++;
        return tryEnableOffensivePrayer();
    }

    private boolean tryEnableOffensivePrayer() {
        List<Prayer> offensivePrayers = getPrayersForEquipment();
        if (offensivePrayers == null || offensivePrayers.isEmpty())
            return disableActivePrayers();

        boolean engagedTarget = Players.getLocal().getInteracting() != null;
        if (!engagedTarget && Prayers.anyActive()) {
            return disableActivePrayers();
        }

        // prayers are only switched on once the tick counter has reached the last recorded attack window
        boolean cooldownExpired = ticks >= cooldownEnd;

        if (engagedTarget && cooldownExpired) {
            for (Prayer prayer : offensivePrayers) {
                if (!Prayers.isEnabled(prayer)) {
                    Prayers.toggle(prayer);
                    return true;
                }
            }
        }

        return false;
    }

    private boolean disableActivePrayers() {
        if (!Prayers.anyActive()) {
            return false;
        }
        Prayers.disableAll();
        return true;
    }

    @Subscribe
    public void onHitsplatApplied(HitsplatApplied e) {
        if (!Equipment.contains(NpcIdFilters.weaponIds)) {
            return;
        }

        Player local = Players.getLocal();
        if (local == null) {
            return;
        }

        NPC localInteracting = (NPC) local.getInteracting();
        if (e.getActor() == localInteracting) {
            if (localInteracting.isDead()) {
                return;
            }
            cooldownEnd = ticks + 4;
        }
    }

    @Subscribe
    public void onProjectileSpawned(ProjectileSpawned e) {
        if (Equipment.contains(NpcIdFilters.weaponIds)) {
            return;
        }

        Actor projectileTarget = e.getProjectile().getInteracting();
        if (projectileTarget == null) {
            return;
        }

        Player local = Players.getLocal();
        if (local != null && projectileTarget == local.getInteracting()) {
            cooldownEnd = ticks + 4;
        }
    }
}
