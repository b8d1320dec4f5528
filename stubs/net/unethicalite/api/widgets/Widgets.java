// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.unethicalite.api.widgets;
import net.runelite.api.GameState;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.client.Static;

public class Widgets {
    /**
     * The game's widgets show while logged in.
     */
    public static Widget get(WidgetInfo info) {
        // While logged in, any info gets a new widget, including one the real client has not
        // loaded and would return null for.
        return Static.getClient().getGameState() == GameState.LOGGED_IN ? new Widget(info) : null;
    }
}
