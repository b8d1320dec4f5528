package app.ixdador;

import net.runelite.api.GameState;

public class GameStateSwitchMap
{
    public static final int[] $SwitchMap$net$runelite$api$GameState = new int[GameState.values().length];
    private static int[] caseNumbers;
    
    static {
        initCaseNumbers();
        // a constant missing from the GameState version at runtime is skipped
        fill: {
            try {
                GameStateSwitchMap.$SwitchMap$net$runelite$api$GameState[GameState.LOGIN_SCREEN.ordinal()] = GameStateSwitchMap.caseNumbers[0];
                "".length();
                if ((101 + 177 - 184 + 123 ^ 132 + 4 - 41 + 94) == 0) {
                    break fill;
                }
            }
            catch (NoSuchFieldError noSuchFieldError) {
            }
            try {
                GameStateSwitchMap.$SwitchMap$net$runelite$api$GameState[GameState.LOGGING_IN.ordinal()] = GameStateSwitchMap.caseNumbers[1];
                "".length();
                if (-" ".length() >= ((179 + 28 - 169 + 160 ^ 173 + 34 - 49 + 17) & (66 + 58 - 41 + 72 ^ 71 + 84 - 70 + 30 ^ -" ".length()))) {
                    break fill;
                }
            }
            catch (NoSuchFieldError noSuchFieldError2) {
            }
            try {
                GameStateSwitchMap.$SwitchMap$net$runelite$api$GameState[GameState.HOPPING.ordinal()] = GameStateSwitchMap.caseNumbers[2];
                "".length();
                if ("  ".length() <= -" ".length()) {
                    break fill;
                }
            }
            catch (NoSuchFieldError noSuchFieldError3) {
            }
            try {
                GameStateSwitchMap.$SwitchMap$net$runelite$api$GameState[GameState.CONNECTION_LOST.ordinal()] = GameStateSwitchMap.caseNumbers[3];
                "".length();
                if (" ".length() <= -" ".length()) {
                    break fill;
                }
            }
            catch (NoSuchFieldError noSuchFieldError4) {
            }
            try {
                GameStateSwitchMap.$SwitchMap$net$runelite$api$GameState[GameState.LOGGED_IN.ordinal()] = GameStateSwitchMap.caseNumbers[4];
                "".length();
            }
            catch (NoSuchFieldError noSuchFieldError5) {
            }
        }
    }
    
    private static void initCaseNumbers() {
        (caseNumbers = new int[5])[0] = " ".length();
        GameStateSwitchMap.caseNumbers[1] = "  ".length();
        GameStateSwitchMap.caseNumbers[2] = "   ".length();
        GameStateSwitchMap.caseNumbers[3] = 4;
        GameStateSwitchMap.caseNumbers[4] = 5;
    }
}
