/*
 * Round-trips each store: a test sets static game state, calls the save method, overwrites every
 * saved field with a different value, then loads and asserts that the saved values came back. The
 * tests share the game's static state after Game.toMainMenu runs once before all of them, so each
 * test sets every field it checks instead of relying on defaults. The last test removes the
 * Achievements record store first and expects load to succeed without touching the unlocks held in
 * memory.
 */
package calsalio.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.BeforeClass;
import org.junit.Test;

import calsalio.Game;
import calsalio.core.Device;
import calsalio.menu.Career;
import calsalio.menu.TutorialScreen;

/** The three record stores of the game, written and read back in the emulator's record store. */
public class StoreTest {
    @BeforeClass
    public static void startGame() {
        Game.toMainMenu();
    }

    @Test
    public void settingsAndTrialLimitsAreReadBackAsWritten() {
        OptionsScreen.vibrationEnabled = true;
        OptionsScreen.minimapEnabled = false;
        SoundManager.volume = 77;
        TutorialScreen.tutorialActive = 1;
        Device.demoTimeLimit = 123000;
        Device.demoGameLimit = 2;
        OptionsScreen.saveSettings();
        // Each field gets a value unlike the saved one, so the asserts can only pass if
        // loadSettings reads them back from the store.
        OptionsScreen.vibrationEnabled = false;
        OptionsScreen.minimapEnabled = true;
        SoundManager.volume = 0;
        TutorialScreen.tutorialActive = 0;
        Device.demoTimeLimit = -1;
        Device.demoGameLimit = -1;

        assertTrue(OptionsScreen.loadSettings());
        assertTrue(OptionsScreen.vibrationEnabled);
        assertFalse(OptionsScreen.minimapEnabled);
        assertEquals(77, SoundManager.volume);
        assertEquals(1, TutorialScreen.tutorialActive);
        assertEquals(123000, Device.demoTimeLimit);
        assertEquals(2, Device.demoGameLimit);
        // Cleared in memory only, so the tutorial flag does not carry into later tests; the stored
        // record still holds 1.
        TutorialScreen.tutorialActive = 0;
    }

    @Test
    public void achievementsAreReadBackAsWritten() {
        Device.achievements.reset();
        Device.achievements.unlock(5);
        Device.achievements.unlock(22);
        Device.achievements.save();
        Device.achievements.reset();

        assertTrue(Device.achievements.load());
        for (int id = 0; id < 23; id++) {
            assertEquals("achievement " + id, id == 5 || id == 22, Device.achievements.isUnlocked(id));
        }
    }

    @Test
    public void careerIsReadBackAsWritten() {
        Career.reset();
        Career.teamIndex = 3;
        Career.driverIndex = 1;
        Career.lapCount = 5;
        Career.currentIndex = 7;
        Career.championshipsWon = 2;
        Career.results[6][7] = 25;
        Career.results[18][23] = 1;
        Career.levelDone[6] = 1;
        Career.save();
        Career.reset();
        // Cleared by hand as well, so the check for 2 proves that load restored it.
        Career.championshipsWon = 0;

        Career.load();
        assertEquals(3, Career.teamIndex);
        assertEquals(1, Career.driverIndex);
        assertEquals(5, Career.lapCount);
        assertEquals(7, Career.currentIndex);
        assertEquals(2, Career.championshipsWon);
        assertEquals(25, Career.results[6][7]);
        assertEquals(1, Career.results[18][23]);
        assertEquals(0, Career.results[6][6]);
        assertEquals(1, Career.levelDone[6]);
    }

    @Test
    public void aMissingAchievementsStoreKeepsTheAchievementsInMemory() throws RecordStoreException {
        // listRecordStores gives null when no store exists, hence the null check in the loop.
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].equals("Achievements")) {
                // Deleted only when listed, since deleting a store that does not exist throws
                // RecordStoreNotFoundException.
                RecordStore.deleteRecordStore("Achievements");
            }
        }
        Device.achievements.reset();
        Device.achievements.unlock(3);

        assertTrue(Device.achievements.load());
        for (int id = 0; id < 23; id++) {
            assertEquals("achievement " + id, id == 3, Device.achievements.isUnlocked(id));
        }
    }
}
