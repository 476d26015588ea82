package calsalio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.BeforeClass;
import org.junit.Test;

import calsalio.Game;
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
        Game.startQuickRace(3);
        long end = System.currentTimeMillis() + 20000;
        while (!World.running && System.currentTimeMillis() < end) {
            Game.sleep(20);
        }
        assertTrue("the start lights end", World.running);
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
        Game.abortRace();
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
        Game.abortRace();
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
