/*
 * Plugin entry point that wires the maze run together. startUp saves the injected config for
 * static reads, registers TaskContext on the event bus so it follows entering and leaving the
 * maze, adds the debug overlay, and only then lets TaskPlugin start. taskClasses hands TaskPlugin
 * the task types it builds. The two counters are shared state that TaskContext and the tasks can
 * read and update.
 */
package gg.squire.plugins.gauntlet;

import app.ixdador.AttackIxdadorTask;
import app.ixdador.AttackTier1Task;
import app.ixdador.BossRoomTask;
import app.ixdador.ConsumeSuppliesTask;
import app.ixdador.CookFoodTask;
import app.ixdador.CrystalAttackTask;
import app.ixdador.DropFishTask;
import app.ixdador.EnableRunTask;
import app.ixdador.EquipGearTask;
import app.ixdador.ExploreFurtherTask;
import app.ixdador.ExploreGauntletTask;
import app.ixdador.FillVialsTask;
import app.ixdador.GauntletStageTask;
import app.ixdador.GauntletStartTask;
import app.ixdador.GiveUpTask;
import app.ixdador.Harvester;
import app.ixdador.HazardEscapeTask;
import app.ixdador.HomeTraversalTask;
import app.ixdador.IdleTask;
import app.ixdador.IxdaDorPathingTask;
import app.ixdador.Looter;
import app.ixdador.LootingTask;
import app.ixdador.OffensivePrayerTask;
import app.ixdador.PathDebugOverlay;
import app.ixdador.PetPickupTask;
import app.ixdador.PotionTask;
import app.ixdador.PrayerDisableTask;
import app.ixdador.PrayerFlickTask;
import app.ixdador.PrayerSwapTask;
import app.ixdador.TaskContext;
import app.ixdador.TickEatingTrampleTask;
import app.ixdador.TurnOffPrayersTask;
import app.ixdador.WalkHomeTask;
import app.ixdador.WorldHopTask;

import com.google.inject.Inject;
import com.google.inject.Provides;

import gg.squire.client.plugins.fw.Task;
import gg.squire.client.plugins.fw.TaskPlugin;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.ui.overlay.OverlayManager;

/**
 * The plugin: runs the tasks of a maze run each game tick.
 */
public class SquireGauntlet extends TaskPlugin {
    /**
     * Static so that code without an injected config can still call isBossFightOnly. It stays
     * null, and that method returns false, until startUp has run.
     */
    private static GauntletConfig activeConfig;

    @Inject
    private GauntletConfig config;
    @Inject
    private TaskContext context;
    @Inject
    private EventBus eventBus;
    @Inject
    private OverlayManager overlayManager;
    @Inject
    private PathDebugOverlay overlay;

    /**
     * A counter that any holder of the plugin can read and set.
     */
    @Getter
    @Setter
    private int giveUpCount;
    /**
     * TaskContext raises this by one when the tracked boss despawns dead.
     */
    @Getter
    @Setter
    private int killCount;

    /**
     * Guice calls this provider to give every injection point the GauntletConfig proxy built by
     * the client's ConfigManager.
     */
    @Provides
    GauntletConfig provideConfig(ConfigManager configManager) {
        return configManager.getConfig(GauntletConfig.class);
    }

    public static boolean isBossFightOnly() {
        return activeConfig != null && activeConfig.bossFightOnly();
    }

    @Override
    public void startUp() {
        // Stored before anything else so that static reads already see the live config while the
        // tasks start.
        activeConfig = config;
        // The context tracks entering and leaving before the tasks run on the same tick
        eventBus.register(context);
        overlayManager.add(overlay);
        // Called last, so the context and overlay are already in place when TaskPlugin begins
        // running tasks.
        super.startUp();
    }

    @Override
    protected List<Class<? extends Task>> taskClasses() {
        // The task types TaskPlugin is given to build, as an immutable list.
        return List.of(
                PrayerDisableTask.class, PetPickupTask.class, PrayerSwapTask.class, WorldHopTask.class,
                GiveUpTask.class, PrayerFlickTask.class, OffensivePrayerTask.class, GauntletStageTask.class,
                LootingTask.class, DropFishTask.class, TurnOffPrayersTask.class, TickEatingTrampleTask.class,
                HazardEscapeTask.class, Looter.class, EnableRunTask.class, EquipGearTask.class,
                HomeTraversalTask.class, ConsumeSuppliesTask.class, PotionTask.class, CookFoodTask.class,
                GauntletStartTask.class, FillVialsTask.class, AttackIxdadorTask.class, Harvester.class,
                AttackTier1Task.class, CrystalAttackTask.class, ExploreGauntletTask.class,
                IxdaDorPathingTask.class, ExploreFurtherTask.class, WalkHomeTask.class, BossRoomTask.class,
                IdleTask.class);
    }
}
