/*
 * Plays the trial against the calsalio.jad limits, reading the saved counters back from the
 * Configuration store. The tests share one game in name order: a spends all three races, and b to
 * d use the spent trial. e and f set one race left by hand to reach the expired screen by Race
 * again and by the clock.
 */
package calsalio.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import calsalio.Game;
import calsalio.core.Device;
import calsalio.race.World;
import calsalio.system.Storage;

/**
 * The trial of calsalio.jad (300 s, 3 races), in order: each race begun is counted and saved, from
 * Play, Restart and Race again; a spent trial begins no race and offers the full version.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrialTest {
    /**
     * Set after the first toMainMenu, so later tests only wait for the menu the one before
     * returned to.
     */
    private static boolean started;

    private static void mainMenu() {
        if (!started) {
            started = true;
            Game.toMainMenu();
        }
        Game.waitFor(MainMenuScreen.class);
    }

    /** The ms and races left as the settings store holds them, "ms,races": saveSettings writes them last. */
    private static String saved() {
        try {
            DataInputStream in = Storage.read("Configuration").getInput();
            // Skips to the last 8 bytes, which hold two ints: ms left, then races left. Any error
            // is returned as text, so until keeps polling and shows it.
            in.skip(in.available() - 8);
            return in.readInt() + "," + in.readInt();
        } catch (Exception e) {
            return e.toString();
        }
    }

    /** The trial-expired screen, once the race has ended, leads on to the offer; No is the main menu. */
    private static void trialExpiredToMainMenu() {
        Game.waitFor(TrialExpiredScreen.class);
        // The expired screen is expected only once the race is torn down and no player car is
        // left.
        assertNull("the race has ended", World.getPlayerCar());
        assertEquals(3, Device.getInstance().mode);
        Game.key(Game.OK);
        Game.waitFor(FullVersionDialog.class);
        // FIRE on the offer answers no.
        Game.key(Game.FIRE);
        Game.waitFor(MainMenuScreen.class);
    }

    @Test
    public void a_eachRaceBegunCountsAndIsSavedAndTheRaceClockCountsTheTrialDown() {
        mainMenu();
        assertTrue(Device.demo);
        assertEquals(300000, Device.demoTimeLimit);
        assertEquals(3, Device.demoGameLimit);
        long play = System.currentTimeMillis();
        Game.startQuickRace(3);
        // The race count drops from 3 to 2 as the race begins, before the time left changes.
        Game.until("the race counted and saved as it begins", () -> saved().equals("300000,2"));
        assertEquals("the countdown does not count", 300000, Device.demoTimeLimit);
        Game.lightsOut();
        Game.until("the race clock counts", () -> Device.demoTimeLimit <= 299000);
        int counted = 300000 - Device.demoTimeLimit;
        // The trial cannot have lost more ms than have passed since Play.
        assertTrue("counted " + counted + " ms", counted <= System.currentTimeMillis() - play);

        Game.key(Game.BACK);
        Game.waitFor(PauseScreen.class);
        int left = Device.demoTimeLimit;
        Game.sleep(1000);
        assertEquals("a paused race does not count", left, Device.demoTimeLimit);
        // Row 1 of the pause menu restarts the race, which counts as a new race and leaves 1.
        Game.choose(1);
        Game.waitFor(null);
        Game.until("a race begun from Restart counts", () -> saved().equals(Device.demoTimeLimit + ",1"));

        Game.driveLaps(World.raceLaps);
        Game.waitFor(RaceSummaryScreen.class);
        // At the finish, the store holds the current time left with still 1 race.
        Game.until("saved as the race ends", () -> saved().equals(Device.demoTimeLimit + ",1"));
        assertTrue(Device.demoTimeLimit < left);
        Game.raceAgain();
        Game.waitFor(TrackSelectScreen.class);
        Game.key(Game.FIRE);
        Game.waitFor(RaceLoadingScreen.class);
        Game.waitFor(null);
        Game.until("a race begun from Race again counts", () -> saved().endsWith(",0"));

        Game.key(Game.BACK);
        Game.waitFor(PauseScreen.class);
        // Restarting with no race left leads to the expired screen.
        Game.choose(1);
        trialExpiredToMainMenu();
    }

    @Test
    public void b_spentTrialLeadsFromPlayToTheFullVersionOffer() {
        mainMenu();
        assertTrue(Device.trialExpired);
        Game.choose(1);
        Game.waitFor(TrialExpiredScreen.class);
        Game.key(Game.OK);
        Game.waitFor(FullVersionDialog.class);
        // RIGHT then FIRE on the offer opens the buy screen; BACK there returns to the offer, and
        // OK leaves to the main menu with the trial still spent.
        Game.key(Game.RIGHT);
        Game.key(Game.FIRE);
        Game.waitFor(BuyFullScreen.class);
        Game.key(Game.BACK);
        Game.waitFor(FullVersionDialog.class);
        Game.key(Game.RIGHT);
        Game.key(Game.FIRE);
        Game.waitFor(BuyFullScreen.class);
        Game.key(Game.OK);
        Game.waitFor(MainMenuScreen.class);
        assertTrue(Device.demo);
        assertTrue(Device.trialExpired);
    }

    @Test
    public void c_demoVersionRowOffersTheFullVersion() {
        mainMenu();
        Game.choose(0);
        Game.waitFor(FullVersionDialog.class);
        Game.key(Game.BACK);
        Game.waitFor(MainMenuScreen.class);
    }

    @Test
    public void d_championshipsAreNotAvailableInTheTrial() {
        mainMenu();
        Game.choose(2);
        Game.waitFor(TrialDialog.class);
        Game.key(Game.BACK);
        Game.waitFor(MainMenuScreen.class);
    }

    @Test
    public void e_raceAgainOnTheLastRaceShowsTheTrialExpiredScreen() {
        mainMenu();
        // With one race left the game may clear trialExpired, so Play works and the Race again
        // after it meets the limit.
        Device.demoGameLimit = 1;
        Game.until("one race left", () -> !Device.trialExpired);
        Game.startQuickRace(3);
        Game.driveLaps(World.raceLaps);
        Game.raceAgain();
        trialExpiredToMainMenu();
    }

    @Test
    public void f_theRaceEndsWhenTheSecondsRunOut() {
        mainMenu();
        Device.demoGameLimit = 1;
        Game.until("one race left", () -> !Device.trialExpired);
        int left = Device.demoTimeLimit;
        Game.sleep(1000);
        assertEquals("the menus do not count", left, Device.demoTimeLimit);
        Game.startQuickRace(3);
        Game.lightsOut();
        // With 100 ms left, the clock runs out within a few frames of racing, which ends the race.
        Device.demoTimeLimit = 100;
        trialExpiredToMainMenu();
        assertEquals("saved, never below 0, which would read as not set", "0,0", saved());
    }
}
