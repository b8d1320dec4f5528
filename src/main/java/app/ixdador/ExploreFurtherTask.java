package app.ixdador;

import com.google.inject.Inject;

import gg.squire.client.plugins.fw.TaskDesc;

import java.util.Comparator;
import java.util.Optional;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name="Exploring further", priority=1)
public class ExploreFurtherTask extends PrayerSwitchTask {

    @Inject
    public ExploreFurtherTask(TaskContext ctx) {
        super(ctx, TaskCategory.DEMI_BOSS_EXPLORE, TaskCategory.EXTRA_FOOD_EXPLORE);
    }

    @Override
    public boolean executeStep() {
        final Player ch = Players.getLocal();
        // Do not explore while interacting with something
        if (isNotNull(ch.getInteracting()))
            return false;

        final Encounter encounter = context.getEncounter();
        if (isNull(encounter))
            return false;

        final boolean isExtraFood = isSameRef(context.getStage(), TaskCategory.EXTRA_FOOD_EXPLORE);
        final MonsterFilter filter = context.getActiveTarget();
        if (isNotNull(filter) && isZero(filter.getRequiredItem().getAmount()) && !isExtraFood)
            return false;
        if (context.isBusy())
            return false;
        if (ch.isMoving())
            return false;

        // Prefer the closest undiscovered room that is not a doorway, then any undiscovered room
        Optional<Room> roomOpt = encounter.findRooms(r ->
            !r.isDiscovered() && !r.isDoorway()).stream()
            .min(Comparator.comparing(Room::getDistanceToPlayer));
        if (roomOpt.isEmpty()) {
            roomOpt = encounter.findRooms(r ->
                !r.isDiscovered()).stream()
                .min(Comparator.comparing(Room::getDistanceToPlayer));
                if (roomOpt.isEmpty()) {
                    // Everything is discovered: head to the start room, or prepare the fight once inside it
                    final IxdaDorRoom startRoom = context.getEncounter().getStartRoom();
                    final WorldPoint currentLocation = ch.getWorldLocation();
                    if (startRoom.containsPoint(currentLocation)) {
                        context.setStage(TaskCategory.PREPARE_BOSS_FIGHT);    
                    }
                    else {
                        context.walkTo(startRoom, currentLocation);
                    }
                    return true;
                }        
        }

        final Room room = roomOpt.get();
        // Use the teleport item when the room is more than 32 tiles farther from us than from the start room
        final float comparedDistance = (float)(room.getCenter().distanceToHypotenuse(ch.getWorldLocation()) - room.getCenter().distanceToHypotenuse(encounter.getStartRoom().getCenter()));
        if (isPositive(compareFloats(comparedDistance, 32f))) {
            final Item teleportItem = Inventory.getFirst(item -> NpcIdFilters.teleportItemIds.contains(item.getId()));
            if (isNotNull(teleportItem)) {
                teleportItem.interact(stringConstants6[0]);
                return true;
            }
        }

        return context.walkTo(room, ch.getWorldLocation());
    }

    static {
        initInts();
        initStrings();
    }

    private static int[] intConstants7;

    private static String[] stringConstants6;

    private static void initInts() {
        intConstants7 = new int[3];
        intConstants7[0] = 2;
        intConstants7[1] = 0;
        intConstants7[2] = 1;
    }

    private static void initStrings() {
        stringConstants6 = new String[intConstants7[2]];
        stringConstants6[intConstants7[1]] = ExploreFurtherTask.xorDecode("", "");
    }

    private static String xorDecode(String input, String key)
    {
        input = new String(java.util.Base64.getDecoder().decode(input.getBytes(java.nio.charset.StandardCharsets.UTF_8)), java.nio.charset.StandardCharsets.UTF_8);
        final StringBuilder output = new StringBuilder();
        final char[] keyArray = key.toCharArray();
        int keyIndex = intConstants7[1];
        final char[] inputChars = input.toCharArray();
        int length = inputChars.length;
        int index = intConstants7[1];
        while (index < length) {
            char inputChar = inputChars[index];
            output.append((char)(inputChar ^ keyArray[keyIndex % keyArray.length]));
            keyIndex++;
            index++;
        }
        return String.valueOf(output);
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    private static boolean isSameRef(Object first, Object second) {
        return first == second;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static int compareFloats(float first, float second) {
        return first > second ? 1 : first == second ? 0 : -1;
    }

    private static boolean isPositive(int value) {
        return value > 0;
    }

}
