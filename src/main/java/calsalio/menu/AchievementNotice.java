/*
 * Carries only the id of the achievement to announce.
 */
package calsalio.menu;

/**
 * An achievement notice waiting in AchievementBar's queue.
 */
public final class AchievementNotice {
    public int id;
}
