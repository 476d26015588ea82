package calsalio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.BeforeClass;
import org.junit.Test;

import calsalio.Game;
import calsalio.menu.AbortGameScreen;
import calsalio.menu.DriverSelectScreen;
import calsalio.menu.DriverSelectScreen2;
import calsalio.menu.LapSelectScreen;
import calsalio.menu.MainMenuScreen2;
import calsalio.menu.PauseScreen;
import calsalio.menu.TitleScreen;
import calsalio.menu.TrackSelectScreen2;
import calsalio.menu.TrialInfoScreen;
import calsalio.race.World;
import calsalio.system.OptionsScreen;

/** The trial's limits as Device counts them; TrialTest plays the trial as a whole. */
public class TrialRulesTest {
    @BeforeClass
    public static void startGame() {
        Game.toMainMenu();
    }

    private static void limits(boolean time, int timeLeft, boolean games, int gamesLeft) {
        Device.timeLimitReached = time;
        Device.demoTimeLimit = timeLeft;
        Device.gameLimitReached = games;
        Device.demoGameLimit = gamesLeft;
    }

    /** Play, with the default selections, until the race clock runs. */
    private static void raceUntilTheClockRuns() {
        Game.choose(1);
        Game.waitFor(TrialInfoScreen.class);
        Game.key(Game.OK);
        Game.waitFor(DriverSelectScreen2.class);
        Game.key(Game.FIRE);
        Game.waitFor(DriverSelectScreen.class);
        Game.key(Game.FIRE);
        Game.waitFor(LapSelectScreen.class);
        Game.key(Game.FIRE);
        Game.waitFor(TrackSelectScreen2.class);
        Game.key(Game.FIRE);
        Game.waitFor(TitleScreen.class);
        Game.waitFor(null);
        long end = System.currentTimeMillis() + 20000;
        while (!World.running && System.currentTimeMillis() < end) {
            Game.sleep(20);
        }
        assertTrue("the start lights end", World.running);
    }

    private static void abortRace() {
        Game.key(Game.BACK);
        Game.waitFor(PauseScreen.class);
        Game.choose(4);
        Game.waitFor(AbortGameScreen.class);
        Game.key(Game.OK);
        Game.waitFor(MainMenuScreen2.class);
    }

    @Test
    public void withNoLimitSetARaceCountsNothingAndTheTrialNeverExpires() {
        limits(false, -1, false, -1);
        Game.until("the trial in force again", () -> !Device.trialExpired);
        raceUntilTheClockRuns();
        Game.sleep(1000);
        assertEquals(-1, Device.demoTimeLimit);
        assertEquals(-1, Device.demoGameLimit);
        assertFalse(Device.trialExpired);
        abortRace();
    }

    @Test
    public void theTimeLimitCountsOnlyInRacesAndRunningOutToZeroExpiresTheTrial() {
        limits(true, 300000, true, 3);
        Game.until("the trial in force again", () -> !Device.trialExpired);
        Game.sleep(1000);
        assertEquals("the menus do not count", 300000, Device.demoTimeLimit);
        raceUntilTheClockRuns();
        Device.demoTimeLimit = 100;
        Game.until("the trial to expire", () -> Device.trialExpired);
        Game.sleep(200);
        assertEquals("never below 0, which would read as not set", 0, Device.demoTimeLimit);
        assertEquals(2, Device.demoGameLimit);
        abortRace();
        assertTrue(Device.trialExpired);
    }

    @Test
    public void aMissingConfigurationStoreKeepsTheLimitsFromTheDescriptor() {
        try {
            RecordStore.deleteRecordStore("Configuration");
        } catch (RecordStoreException e) {
            // there was none
        }
        limits(true, 120000, true, 2);
        assertTrue(OptionsScreen.loadSettings());
        assertEquals(120000, Device.demoTimeLimit);
        assertEquals(2, Device.demoGameLimit);
    }
}
