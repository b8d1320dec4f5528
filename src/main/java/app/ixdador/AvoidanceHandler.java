package app.ixdador;

import com.google.inject.Singleton;

import lombok.Getter;
import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.client.Static;

/**
 * Timers shared by the tasks, counted in client ticks: a general action cooldown, the delays after
 * eating and drinking, and the NPC being fought.
 */
@Singleton
public class AvoidanceHandler {
    private static final int EAT_DELAY = 3;
    private static final int DRINK_DELAY = 3;

    /**
     * The tick the cooldown ends.
     */
    @Getter
    private int cooldown;
    private int eatenUntil;
    private int drunkUntil;
    private NPC tracked;

    public void setCooldown(int ticks) {
        cooldown = tick() + ticks;
    }

    public boolean isOnCooldown() {
        return tick() < cooldown;
    }

    public void markEaten() {
        eatenUntil = tick() + EAT_DELAY;
    }

    public boolean isEatDelayed() {
        return tick() < eatenUntil;
    }

    public void markDrunk() {
        drunkUntil = tick() + DRINK_DELAY;
    }

    public boolean isDrinkDelayed() {
        return tick() < drunkUntil;
    }

    public void track(NPC npc) {
        tracked = npc;
    }

    /**
     * True while the tracked NPC is still in the scene and alive.
     */
    public boolean isEngaged() {
        return tracked != null && !tracked.isDead() && !NPCs.getAll(npc -> npc == tracked).isEmpty();
    }

    private static int tick() {
        return Static.getClient().getTickCount();
    }
}
