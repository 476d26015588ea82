/*
 * Gives static helpers that read jar resources through the class loader, plus a wrapper around
 * TextTable.load. Instances serve as key events: Device.update fills them in and hands them to the
 * screen on top or to the GameLoop.
 */
package calsalio.core;

import java.io.InputStream;

/**
 * Opens resources from the jar and loads the text table. An instance is a queued key press or
 * release: keyCode is the canvas game action (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8) when the key
 * has one, otherwise the raw key code (soft keys -6 and -7).
 */
public class ResourceLoader {
    public boolean pressed;
    public int keyCode;

    /**
     * Returns null when the resource is missing.
     */
    public static InputStream open(String path) {
        // A path with a leading '/' is read from the jar root; a path without one is read relative
        // to this class's package.
        return ResourceLoader.class.getResourceAsStream(path);
    }

    public static InputStream openStream(String path) {
        return open(path);
    }

    public static TextTable loadTexts(String path, int lang) {
        return TextTable.load(path, lang);
    }
}
