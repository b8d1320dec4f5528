package app.ixdador;

/**
 * The stages of a run, in the order they are usually passed through. Each task names the stages
 * it acts in.
 */
public enum TaskCategory {
    OUTSIDE,
    FIRST_ROTATION_EXPLORE,
    FIRST_ROTATION_CREATE,
    DEMI_BOSS_EXPLORE,
    CREATING_T3_STAFF,
    PREPARE_BOSS_FIGHT,
    EXTRA_FOOD_EXPLORE,
    AFK,
    BOSS_FIGHT,
    GIVE_UP
}
