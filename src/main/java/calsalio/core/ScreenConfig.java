/*
 * Reports a fixed orientation: isRotated always returns false, so the canvas keeps its width and
 * height.
 */
package calsalio.core;

/**
 * Screen orientation of the device build.
 */
public final class ScreenConfig {

    /**
     * True swaps the canvas width and height (Application.startApp). This build runs portrait.
     */
    public static boolean isRotated() {
        return false;
    }
}
