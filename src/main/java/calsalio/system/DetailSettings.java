/*
 * Holds one global, mutable setting: the background drawing mode, starting at 0.
 */
package calsalio.system;

public final class DetailSettings {
    /**
     * 0 plain colour, 1 image plus backdrop mesh, 2 image, 3 image scrolled by camera yaw.
     */
    public static int backgroundMode = 0;
}
