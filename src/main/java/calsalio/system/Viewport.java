/*
 * Static, mutable minimap box dimensions, defaulting to 64 by 64.
 */
package calsalio.system;

/**
 * The minimap box that TrackMap clips to.
 */
public final class Viewport {
    public static int width = 64;
    public static int height = 64;
}
