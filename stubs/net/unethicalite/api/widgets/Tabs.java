// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.unethicalite.api.widgets;
import net.unethicalite.client.Static;

public class Tabs {
    public static boolean isOpen(Tab tab) {
        return Static.getClient().getOpenTab() == tab;
    }

    public static void open(Tab tab) {
        Static.getClient().setOpenTab(tab);
        Static.getClient().record("openTab", tab, null);
    }
}
