// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.unethicalite.api.game;
import net.unethicalite.client.Static;

public class Vars {
    public static int getBit(int varbit) {
        return Static.getClient().getVarbitValue(varbit);
    }
}
