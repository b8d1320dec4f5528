package app.ixdador;

import com.google.inject.Inject;

import gg.squire.client.plugins.fw.Task;
import gg.squire.client.plugins.fw.TaskDesc;
import gg.squire.plugins.gauntlet.GauntletConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Prayers;
import net.unethicalite.client.Static;

@TaskDesc(
        name = "Handling prayers",
        priority = 100
)
public class PrayerFlickTask extends Task {
    private static final int GAUNTLET_FINAL_ROOM_VARBIT = 9177;

    private static final String ITEM_ACTION = decrypt("3VeSHDeSFwM=", "rwkEN");

    private final GauntletConfig config;

    private final TaskContext context;

    @Inject
    public PrayerFlickTask(GauntletConfig config, TaskContext context) {
        this.config = config;
        this.context = context;
    }

    @Override
    public boolean run() {
        Player local = Players.getLocal();
        if (local == null || Vars.getBit(GAUNTLET_FINAL_ROOM_VARBIT) == 1) {
            return false;
        }
        if (Prayers.getPoints() == 0) {
            Item restore = Inventory.getFirst(item -> NpcIdFilters.restoreIds.contains(item.getId()));
            if (restore == null) {
                return false;
            }
            restore.interact(ITEM_ACTION);
            return false;
        }
        if (context.isActive() && context.getEncounter() != null && !context.getEncounter().getStartRoom().containsPoint(local.getWorldLocation())) {
            Prayer nearestMonsterPrayer = findNearestMonsterPrayer();
            if (nearestMonsterPrayer != null) {
                if (config.flickMonsters()) {
                    Prayers.flick(List.of(nearestMonsterPrayer));
                    return true;
                }
                if (!Prayers.isEnabled(nearestMonsterPrayer)) {
                    Prayers.toggle(nearestMonsterPrayer);
                    return true;
                }
                return false;
            }
            // melee attackers standing next to the player with line of sight
            List<NPC> meleeAttackers = NPCs.getAll(ne -> !ne.isDead() && ne.getWorldLocation().distanceTo(local.getWorldLocation()) <= 3 && ne.getInteracting() == local && ne.getWorldLocation().toWorldArea().hasLineOfSightTo(Static.getClient().getTopLevelWorldView(), local.getWorldLocation()));
            if (meleeAttackers.isEmpty()) {
                Prayers.disableAll();
                return true;
            }
            List<Prayer> prayers = List.of(Prayer.PROTECT_FROM_MELEE);
            if (config.flickMonsters()) {
                Prayers.flick(prayers);
                return true;
            } else if (!Prayers.isEnabled(Prayer.PROTECT_FROM_MELEE)) {
                Prayers.toggle(Prayer.PROTECT_FROM_MELEE);
                return true;
            } else {
                return false;
            }
        }
        if (Prayers.anyActive()) {
            Prayers.disableAll();
            return true;
        }
        return false;
    }

    private Prayer findNearestMonsterPrayer() {
        Player local = Players.getLocal();
        if (local == null) {
            return null;
        }
        Room playerRoom = context.getEncounter().getRoomAt(local.getWorldLocation());
        if (playerRoom == null) {
            return null;
        }
        List<Room> neighbors = context.getEncounter().getNeighbours(playerRoom);
        NPC nearest = NPCs.getNearest(npc ->
        {
            var info = MonsterFilter.forNpcId(npc.getId());
            if (info == null) return false;
            if (local.getInteracting() == npc) return true;
            Room npcRoom = context.getEncounter().getRoomAt(npc.getWorldLocation());
            if (npcRoom != playerRoom && !neighbors.contains(npcRoom)) return false;
            if (!local.getWorldLocation().toWorldArea().hasLineOfSightTo(Static.getClient().getTopLevelWorldView(), npc.getWorldArea())) return false;
            return info.getAttackRange() >= npc.getWorldLocation().distanceTo(local.getWorldLocation());
        });
        if (nearest == null) {
            return null;
        }
        var monster = MonsterFilter.forNpcId(nearest.getId());
        if (monster == null) {
            return null;
        }
        return monster.getProtectionPrayer();
    }

    private static String decrypt(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
