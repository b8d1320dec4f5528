// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.unethicalite.api.widgets;
import net.runelite.api.Client;
import net.unethicalite.client.Static;

public class Dialog {
    public static boolean isViewingOptions() {
        return !Static.getClient().getDialogOptions().isEmpty();
    }

    public static boolean hasOption(String option) {
        return Static.getClient().getDialogOptions().contains(option);
    }

    public static void chooseOption(String option) {
        Client client = Static.getClient();
        client.record("chooseOption", option, null);
        client.getDialogOptions().clear();
    }

    public static boolean canContinue() {
        return Static.getClient().isCanContinue();
    }

    public static void continueSpace() {
        Client client = Static.getClient();
        client.record("continue", null, null);
        client.setCanContinue(false);
    }
}
