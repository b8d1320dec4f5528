// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.unethicalite.api.game;
import net.runelite.api.Skill;
import net.unethicalite.client.Static;

public class Skills {
    public static int getLevel(Skill skill) {
        return Static.getClient().getLevel(skill);
    }

    public static int getBoostedLevel(Skill skill) {
        return Static.getClient().getBoostedLevel(skill);
    }
}
