package app.ixdador;

import com.google.inject.Inject;

import gg.squire.client.plugins.fw.TaskDesc;
import gg.squire.client.util.Log;
import gg.squire.plugins.gauntlet.SquireGauntlet;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(
        name = "Giving up",
        priority = 100,
        blocking = true)
public class GiveUpTask extends PrayerSwitchTask {
    // Decoded once when the class is loaded
    private static final String OBJECT_ACTION = xorDecode("", "");
    private static final String ITEM_ACTION = xorDecode("", "");

    private final SquireGauntlet gauntlet;

    @Inject
    public GiveUpTask(SquireGauntlet gauntlet, TaskContext ctx) {
        super(ctx, TaskCategory.GIVE_UP);

        this.gauntlet = gauntlet;
    }

    @Override
    public boolean executeStep() {
        Encounter encounter = context.getEncounter();
        Player player = Players.getLocal();
        if (encounter == null || player == null || player.isMoving()) return false;
        if (encounter.getStartRoom().containsPoint(player.getWorldLocation())) {
            TileObject exit = TileObjects.getNearest(x -> NpcIdFilters.exitObjectIds.contains(x.getId()));
            if (exit == null) {
                return false;
            }
            if (Players.getLocal().isMoving()) {
                return true;
            }
            exit.interact(OBJECT_ACTION);
            gauntlet.setGiveUpCount(gauntlet.getGiveUpCount() + 1);
            Log.info("" + gauntlet.getGiveUpCount());
            return true;
        }

        Item teleportItem = Inventory.getFirst(i -> NpcIdFilters.teleportItemIds.contains(i.getId()));
        if (teleportItem != null) {
            teleportItem.interact(ITEM_ACTION);
        } else {
            final ScenePoint target = ScenePoint.fromWorld(encounter.getStartRoom().getBase().dx(6).dy(6));
            Movement.setDestination(target.getX(), target.getY());
        }
        return true;
    }

    private static String xorDecode(String x, String k) {
        x = new String(Base64.getDecoder().decode(x.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder text = new StringBuilder();
        final char[] key = k.toCharArray();
        int j = 0;
        for (final char c : x.toCharArray()) {
            text.append((char) (c ^ key[j % key.length]));
            ++j;
        }
        return String.valueOf(text);
    }
}
