/*
 * Drives one shared emulated game from JUnit. start launches the emulator once per JVM, and the
 * key, hold and tap helpers send input through the current MIDlet's display. waitFor and until
 * then poll static game state until the game's own thread has reacted. The navigation helpers
 * chain these into menu paths, each expecting the screen the previous one left current. Because
 * the emulator and all game statics are shared, every test class sees the state that earlier
 * classes left behind.
 */
package calsalio;

import static org.junit.Assert.fail;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import calsalio.core.Device;
import calsalio.menu.AbortGameScreen;
import calsalio.menu.ConfirmScreen;
import calsalio.menu.DriverSelectScreen;
import calsalio.menu.TeamSelectScreen;
import calsalio.menu.LapSelectScreen;
import calsalio.menu.MainMenuScreen;
import calsalio.menu.PauseScreen;
import calsalio.menu.RaceSummaryScreen;
import calsalio.menu.RaceResultsScreen;
import calsalio.menu.SplashScreen;
import calsalio.menu.LoadingSplashScreen;
import calsalio.menu.RaceLoadingScreen;
import calsalio.menu.SoundQuestionScreen;
import calsalio.menu.TrackSelectScreen;
import calsalio.menu.TrialInfoScreen;
import calsalio.ui.ScreenManager;

/**
 * Starts calsalio.system.Application in a display-less MicroEmulator device (240x320, calsalio.jad,
 * record stores in memory) and plays it as a person would: keys and taps go through the
 * emulator's display to the game's canvas, and the game's own thread runs the frames.
 */
public final class Game {
    /**
     * Raw key codes handed unchanged to the display's key events.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, OK = -6, BACK = -7;

    /**
     * Set once the emulator is launched and never cleared, so a second start in the same JVM only
     * waits for the sound question.
     */
    private static boolean started;

    public static synchronized void start() {
        if (!started) {
            started = true;
            Headless.main(new String[] {"--resizableDevice", "240", "320", "--propertiesjad", "calsalio.jad",
                    "--rms", "memory", "--appclassloader", "system", "calsalio.system.Application"});
        }
        // Returns once the sound question shows, the first screen the game makes current.
        waitFor(SoundQuestionScreen.class);
    }

    /** Starts the game, turns sound off and skips the splash images: the main menu is shown. */
    public static MainMenuScreen toMainMenu() {
        start();
        // BACK answers the sound question with no, leaving sound off.
        key(BACK);
        waitFor(SplashScreen.class);
        // Each FIRE skips one of the three splash images; the third leads on to the loading
        // splash.
        key(FIRE);
        key(FIRE);
        key(FIRE);
        waitFor(LoadingSplashScreen.class);
        return (MainMenuScreen) waitFor(MainMenuScreen.class);
    }

    /**
     * From the trial's main menu: Play, past the trial notice, with the first team, driver and
     * track and the given laps (3 to 20); returns when the race view shows, the lights still on.
     */
    public static void startQuickRace(int laps) {
        // Row 1 of the trial's main menu is Play.
        choose(1);
        waitFor(TrialInfoScreen.class);
        key(OK);
        chooseDriverAndLaps(laps);
        waitFor(TrackSelectScreen.class);
        key(FIRE);
        waitFor(RaceLoadingScreen.class);
        // null matches the race view, where no ScreenManager is current.
        waitFor(null);
    }

    /** Waits up to 20 s for the start lights to go out: the race clock runs. */
    public static void lightsOut() {
        long end = System.currentTimeMillis() + 20000;
        // World.running is written by the game's thread; polling every 20 ms is how this thread
        // sees it change.
        while (!calsalio.race.World.running && System.currentTimeMillis() < end) {
            sleep(20);
        }
        org.junit.Assert.assertTrue("the start lights go out", calsalio.race.World.running);
    }

    /** From the team selection, of a quick race or a career: the first team and driver, the given laps. */
    public static void chooseDriverAndLaps(int laps) {
        waitFor(TeamSelectScreen.class);
        key(FIRE);
        waitFor(DriverSelectScreen.class);
        key(FIRE);
        waitFor(LapSelectScreen.class);
        // Each LEFT lowers the lap count by one; the guard allows 18 presses, one more than the 17
        // needed to go from 20 down to 3.
        for (int guard = 0; LapSelectScreen.lapNumber != laps && guard < 18; guard++) {
            int from = LapSelectScreen.lapNumber;
            key(LEFT);
            // Waiting for the change before the next press keeps a second press from landing
            // before a frame has read the first.
            until("a lap less than " + from, () -> LapSelectScreen.lapNumber != from);
        }
        key(FIRE);
    }

    /** From a finished race's summary, through the results, to "Race again?" answered Yes. */
    public static void raceAgain() {
        waitFor(RaceSummaryScreen.class);
        key(FIRE);
        waitFor(RaceResultsScreen.class);
        key(FIRE);
        waitFor(ConfirmScreen.class);
        key(FIRE);
    }

    /** From the race view: the pause menu's End race, confirmed; returns at the main menu. */
    public static void abortRace() {
        key(BACK);
        waitFor(PauseScreen.class);
        choose(4);
        waitFor(AbortGameScreen.class);
        key(OK);
        waitFor(MainMenuScreen.class);
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /**
     * Press and release go in back to back; the game's frame reads the key later, so callers wait
     * for its effect with until or waitFor.
     */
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

    /** Presses a key and waits 100 ms, for a later frame to take it before the next key or check. */
    public static void keyAndWait(int code) {
        key(code);
        sleep(100);
    }

    public static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
    }

    /** Presses DOWN until the current list's row is selected, each press taken before the next, then fire. */
    public static void choose(int row) {
        calsalio.ui.CommandScreen list = (calsalio.ui.CommandScreen) ScreenManager.getCurrent();
        int guard = 0;
        // The guard stops after 20 presses, so an unreachable row does not hang the test; FIRE
        // then picks whatever row is selected.
        while (list.selectedIndex != row && guard++ < 20) {
            int from = list.selectedIndex;
            key(DOWN);
            until("the row below " + from, () -> list.selectedIndex != from);
        }
        key(FIRE);
    }

    /**
     * Stands in for the driver: once the race clock runs, moves the player's kart along the track
     * centreline, a step at a time, until the game's own lap counting (Track.render picking the
     * kart's segment) has counted the given number of laps.
     */
    public static void driveLaps(int laps) {
        long end = System.currentTimeMillis() + 30000;
        while (!calsalio.race.World.running && System.currentTimeMillis() < end) {
            sleep(20);
        }
        end = System.currentTimeMillis() + 120000;
        // -1 means no centre point is chosen yet; the first pass picks the one whose segment
        // follows the kart's current segment.
        int point = -1;
        while (System.currentTimeMillis() < end) {
            calsalio.race.RaceEntity kart = calsalio.race.World.getPlayerCar();
            if (kart == null || kart.checkpointIndex >= laps) {
                return;
            }
            calsalio.race.Track track = calsalio.race.World.track.sceneGraph;
            int count = calsalio.race.Track.segmentCount();
            if (point < 0) {
                // The segment count is the last centre point's index plus one, so with a last
                // index of 9 and the kart on segment 9, next wraps to 0.
                int next = (track.getCurrentIndex() + 1) % (calsalio.race.Track.getCenterPoint(count - 1).index + 1);
                point = 0;
                // Takes the first centre point of that segment; if none matches, point stops at
                // count - 1.
                while (point < count - 1 && calsalio.race.Track.getCenterPoint(point).index != next) {
                    point++;
                }
            }
            float[] a = calsalio.race.Track.getCenterPoint(point).position;
            float[] b = calsalio.race.Track.getCenterPoint((point + 1) % count).position;
            int segment = calsalio.race.Track.getCenterPoint(point).index;
            kart.setSpeed(0);
            // The kart goes to the midpoint between this centre point and the next, at y 0; for
            // example, points at x 0 and x 10 put it at x 5.
            kart.setPosition((a[0] + b[0]) / 2, 0, (a[2] + b[2]) / 2);
            long stepEnd = System.currentTimeMillis() + 400;
            // Gives the game's frames up to 400 ms to register the kart on this segment; the step
            // goes on even if they do not.
            while (track.getCurrentIndex() != segment && System.currentTimeMillis() < stepEnd) {
                sleep(10);
            }
            point = (point + 1) % count;
        }
        fail("the kart did not finish " + laps + " laps");
    }

    /** The lines the current dialog (a calsalio.ui.Dialog) shows, as wrapped for its box. */
    public static java.util.Vector shownLines() {
        // Reads Dialog's private lines field by reflection. A missing field, or a current screen
        // that is not a Dialog, becomes an AssertionError that fails the test.
        try {
            java.lang.reflect.Field lines = calsalio.ui.Dialog.class.getDeclaredField("lines");
            lines.setAccessible(true);
            return (java.util.Vector) lines.get(ScreenManager.getCurrent());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits up to 5 s for the condition, as a key's effect shows on a later frame. */
    public static void until(String what, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        // Polls every 20 ms and fails only after the 5 s have passed, so a condition that is
        // already true returns at once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("waited for " + what);
            }
            sleep(20);
        }
    }

    public static void sleep(long ms) {
        try {
            // An interrupt is swallowed, and the sleep just ends early.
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
                // After the match, 100 ms more pass before returning, giving the game's frames
                // time on the new screen before the caller's next key.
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
