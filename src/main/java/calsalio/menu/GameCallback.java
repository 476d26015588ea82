package calsalio.menu;

/**
 * An achievement notice waiting in AchievementBar's queue.
 */
public final class GameCallback {
    public int id;
}
