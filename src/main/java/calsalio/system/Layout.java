/*
 * Shared static integers for the dialog rectangle, which callers read and may reassign at runtime.
 */
package calsalio.system;

/**
 * The dialog rectangle: x and width margin, top just below the logo backdrop, and height ending
 * above the soft keys (at 240x320).
 */
public final class Layout {
    public static int marginX = 10;
    public static int marginY = 70;
    public static int height = 220;
}
