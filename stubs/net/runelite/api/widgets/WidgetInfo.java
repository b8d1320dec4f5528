// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.api.widgets;
public enum WidgetInfo {
    MINIMAP_TOGGLE_RUN_ORB(160, 22),
    INVENTORY(149, 0);

    private final int id;

    WidgetInfo(int group, int child) {
        this.id = group << 16 | child;
    }

    public int getId() {
        return id;
    }
}
