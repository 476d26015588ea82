package calsalio;

import static org.junit.Assert.fail;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import calsalio.core.Device;
import calsalio.menu.MainMenuScreen2;
import calsalio.menu.SplashScreen;
import calsalio.menu.SplashScreen2;
import calsalio.menu.ToggleOption;
import calsalio.ui.ScreenManager;

/**
 * Starts calsalio.system.Application in a display-less MicroEmulator device (240x320, calsalio.jad,
 * record stores in memory) and plays it as a person would: keys and taps go through the
 * emulator's display to the game's canvas, and the game's own thread runs the frames.
 */
public final class Game {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, OK = -6, BACK = -7;

    private static boolean started;

    public static synchronized void start() {
        if (!started) {
            started = true;
            Headless.main(new String[] {"--resizableDevice", "240", "320", "--propertiesjad", "calsalio.jad",
                    "--rms", "memory", "--appclassloader", "system", "calsalio.system.Application"});
        }
        waitFor(ToggleOption.class);
    }

    /** Starts the game, turns sound off and skips the splash images: the main menu is shown. */
    public static MainMenuScreen2 toMainMenu() {
        start();
        key(BACK);
        waitFor(SplashScreen.class);
        key(FIRE);
        key(FIRE);
        key(FIRE);
        waitFor(SplashScreen2.class);
        return (MainMenuScreen2) waitFor(MainMenuScreen2.class);
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static void key(int code) {
        display().keyPressed(code);
        display().keyReleased(code);
    }

    /** Holds a key down for the given time, as a kart is steered. */
    public static void hold(int code, long ms) {
        display().keyPressed(code);
        sleep(ms);
        display().keyReleased(code);
    }

    public static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
    }

    /** Presses DOWN until the current list's row is selected, then fire. */
    public static void choose(int row) {
        calsalio.ui.CommandScreen list = (calsalio.ui.CommandScreen) ScreenManager.getCurrent();
        int guard = 0;
        while (list.selectedIndex != row && guard++ < 20) {
            key(DOWN);
            sleep(60);
        }
        key(FIRE);
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /** Waits up to 20 s for a screen of the given class to be current; null means the race view. */
    public static ScreenManager waitFor(Class<?> screen) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ScreenManager current = ScreenManager.getCurrent();
            if (screen == null ? current == null : screen.isInstance(current)) {
                sleep(100);
                return current;
            }
            sleep(20);
        }
        ScreenManager current = ScreenManager.getCurrent();
        fail("waited for " + (screen == null ? "the race view" : screen.getSimpleName()) + ", shown: "
                + (current == null ? "the race view" : current.getClass().getSimpleName()) + ", running "
                + Device.running);
        return null;
    }
}
