/*
 * Holds the single global draw-distance setting, mutable at runtime, default six.
 */
package calsalio.system;

public final class ViewSettings {
    /**
     * Number of track segments enabled and drawn ahead of the current one.
     */
    public static int drawDistance = 6;
}
