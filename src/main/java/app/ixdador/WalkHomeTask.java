package app.ixdador;

import com.google.inject.Inject;

import gg.squire.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Walking home", priority = 1)
public class WalkHomeTask extends PrayerSwitchTask {
    // Decrypted once when the class is loaded
    private static final String ITEM_ACTION = decrypt("", "rezoM");

    @Inject
    public WalkHomeTask(TaskContext ctx) {
        super(ctx, TaskCategory.EXTRA_FOOD_EXPLORE);
    }

    @Override
    public boolean executeStep() {
        Player player = Players.getLocal();
        if (player == null) return false;

        if (context.isCollecting()) {
            boolean hasItems = context.hasCollected(i -> (i == ItemId.CRYSTAL_SHARD || i == ItemId.FISH));
            if (!hasItems) {
                return false;
            }
            if (!context.isReady()) {
                return false;
            }
        }

        Item teleportItem = Inventory.getFirst(i -> NpcIdFilters.teleportItemIds.contains(i.getId()));
        if (teleportItem != null) {
            teleportItem.interact(ITEM_ACTION);
            return true;
        }
        return context.walkTo(context.getEncounter().getStartRoom(), player.getWorldLocation());
    }

    private static String decrypt(String data, String key) {
        SecretKeySpec spec;
        try {
            spec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, spec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
