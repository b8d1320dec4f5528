/*
 * Uses one vial on the nearest water object whose name equals STRINGS[0], then sets a cooldown on
 * the shared AvoidanceHandler. While that cooldown runs, this task does nothing. It also does
 * nothing when the context lists no required items, or when no vial or no matching water object is
 * found.
 */
package app.ixdador;

import com.google.inject.Inject;

import gg.squire.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Filling Vials", priority = 3, blocking = true)
public class FillVialsTask extends PrayerSwitchTask {
    private static final String[] STRINGS = new String[1];

    static {
        STRINGS[0] = decryptXor("", "");
    }

    /**
     * This handler is shared with other tasks, and its cooldown both gates this task and is set by
     * it.
     */
    private final AvoidanceHandler avoidance;

    @Inject
    public FillVialsTask(TaskContext taskContext, AvoidanceHandler avoidance) {
        super(taskContext, TaskCategory.FIRST_ROTATION_CREATE, TaskCategory.PREPARE_BOSS_FIGHT, TaskCategory.CREATING_T3_STAFF);
        this.avoidance = avoidance;
    }

    @Override
    public boolean executeStep() {
        if(avoidance.isOnCooldown())
            return false;
        if(context.getRequiredItems().isEmpty())
            return false;
        Item vial = Inventory.getFirst(EquipmentKind.VIAL.getItemId());
        TileObject sink = TileObjects.getNearest(object -> NpcIdFilters.waterObjectIds.contains(object.getId()) && object.getName().equals(STRINGS[0]));
        if(sink != null && vial != null) {
            vial.useOn(sink);
            // The 3 is passed to the handler as is, and later steps wait until isOnCooldown
            // reports false.
            avoidance.setCooldown(3);
            return true;
        }
        return false;
    }

    // Base64 text XORed with the repeating key
    private static String decryptXor(String data, String key) {
        data = new String(Base64.getDecoder()
                .decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : data.toCharArray()) {
            // The repeating key is applied per character of the Base64-decoded text, with the
            // index taken modulo the key length.
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }
}
