// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.api;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum MenuAction {
    WIDGET_TARGET_ON_WIDGET(58);

    private final int id;
}
