/*
 * Sets Device's trial counters directly and checks how a race and a settings load treat them,
 * starting from the main menu.
 */
package calsalio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.BeforeClass;
import org.junit.Test;

import calsalio.Game;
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

    @Test
    public void withNoLimitSetARaceCountsNothingAndTheTrialNeverExpires() {
        // A value of -1 for both counters means no limit.
        limits(false, -1, false, -1);
        // Waits for trialExpired to read false now that no limit is set.
        Game.until("the trial in force again", () -> !Device.trialExpired);
        Game.startQuickRace(3);
        Game.lightsOut();
        // Gives a second of racing, so any counting would have shown.
        Game.sleep(1000);
        assertEquals(-1, Device.demoTimeLimit);
        assertEquals(-1, Device.demoGameLimit);
        assertFalse(Device.trialExpired);
        Game.abortRace();
    }

    @Test
    public void aMissingConfigurationStoreKeepsTheLimitsFromTheDescriptor() {
        try {
            // With the store deleted, loadSettings finds none; it is expected to still return true
            // and to leave the fields as set below.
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
