/*
 * Declares the plugin's settings as default methods, so each one reads as its default unless the
 * client's config manager supplies another value. TaskContext uses several of them to set its
 * goals, and SquireGauntlet uses bossFightOnly.
 */
package gg.squire.plugins.gauntlet;

/**
 * The plugin's settings, each with its default.
 */
public interface GauntletConfig {
    default boolean onlyHandlePrayers() {
        return false;
    }

    /**
     * SquireGauntlet.isBossFightOnly reads this from the config saved in startUp.
     */
    default boolean bossFightOnly() {
        return false;
    }

    /**
     * When on, TaskContext adds one bowstring to the required items until the tier 3 bow is owned.
     */
    default boolean makeT3Offhand() {
        return false;
    }

    default boolean goHomeT3() {
        return false;
    }

    /**
     * When on, TaskContext asks for 40 extra shards for each tier 1 armour piece not yet owned.
     */
    default boolean makeArmour() {
        return true;
    }

    /**
     * TaskContext counts raw fish held, cooked fish held and fish left in the start room against
     * this goal.
     */
    default int fishGoal() {
        return 25;
    }

    default int fishGoalDeviation() {
        return 3;
    }

    /**
     * The item ids to alch.
     */
    default String alching() {
        return "";
    }

    /**
     * The item ids to drop.
     */
    default String dropping() {
        return "";
    }

    default boolean waitAfterAttempt() {
        return false;
    }

    default boolean hopUntilEmpty() {
        return false;
    }

    /**
     * 0 turns hopping after kills off.
     */
    default int hopAfterKills() {
        return 0;
    }

    default boolean delayHopIfEmpty() {
        return false;
    }

    default boolean enterBossRoom() {
        return true;
    }

    default int abortFishAmount() {
        return 10;
    }

    default int eatToDuringNados() {
        return 80;
    }

    default int eatBelowNoNados() {
        return 50;
    }

    default boolean safeBossFight() {
        return false;
    }

    default boolean flickMonsters() {
        return false;
    }

    default boolean flickBossFight() {
        return false;
    }

    default boolean flickRedemption() {
        return false;
    }

    default boolean showDebugOverlay() {
        return false;
    }

    default boolean useSecondAction() {
        return false;
    }
}
