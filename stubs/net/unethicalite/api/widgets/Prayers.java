// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.unethicalite.api.widgets;
import java.util.List;
import java.util.Set;

import net.runelite.api.Client;
import net.runelite.api.Prayer;
import net.runelite.api.Skill;
import net.unethicalite.api.game.Skills;
import net.unethicalite.client.Static;

public class Prayers {
    public static int getPoints() {
        return Skills.getBoostedLevel(Skill.PRAYER);
    }

    public static boolean isEnabled(Prayer prayer) {
        return Static.getClient().getEnabledPrayers().contains(prayer);
    }

    public static boolean anyActive() {
        return !Static.getClient().getEnabledPrayers().isEmpty();
    }

    public static void toggle(Prayer prayer) {
        Client client = Static.getClient();
        Set<Prayer> enabled = client.getEnabledPrayers();
        if (!enabled.remove(prayer)) {
            enabled.add(prayer);
        }
        client.record("prayer", prayer, enabled.contains(prayer));
    }

    public static void disableAll() {
        List.copyOf(Static.getClient().getEnabledPrayers()).forEach(Prayers::toggle);
    }

    /**
     * Turns the given prayers on for the coming tick, and every other off.
     */
    public static void flick(List<Prayer> prayers) {
        Client client = Static.getClient();
        client.getEnabledPrayers().clear();
        client.getEnabledPrayers().addAll(prayers);
        client.record("flick", List.copyOf(prayers), null);
    }

    public static List<Prayer> getRangePrayers() {
        return List.of(Prayer.RIGOUR);
    }

    public static List<Prayer> getMagePrayers() {
        return List.of(Prayer.AUGURY);
    }

    public static List<Prayer> getMeleePrayer() {
        return List.of(Prayer.PIETY);
    }
}
