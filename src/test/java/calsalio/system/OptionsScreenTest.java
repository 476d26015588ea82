/*
 * Drives the options screen of the trial build from the main menu, through emulated keys. The
 * sound, vibration, language and minimap rows change values in place; the reset row asks first on
 * ResetAppScreen. Saved choices must come back through loadSettings. Each test opens the screen on
 * the options row and leaves it with BACK to the main menu. State is shared, so the sound test
 * expects a game started with sound refused.
 */
package calsalio.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import calsalio.Game;
import calsalio.core.Device;
import calsalio.menu.Career;
import calsalio.menu.MainMenuScreen;
import calsalio.menu.ResetAppScreen;
import calsalio.menu.TutorialScreen;

public class OptionsScreenTest {
    /** Trial build rows: demo, trial, championships, options. */
    private static final int OPTIONS_ROW = 3;
    /**
     * Row indices on the options screen.
     */
    private static final int SOUND = 0, VIBRATION = 1, LANGUAGE = 2, MINIMAP = 3, RESET = 4;

    @BeforeClass
    public static void toMainMenu() {
        Game.toMainMenu();
    }

    private static void open() {
        Game.choose(OPTIONS_ROW);
        Game.waitFor(OptionsScreen.class);
    }

    private static void back() {
        Game.key(Game.BACK);
        Game.waitFor(MainMenuScreen.class);
    }

    @Test
    public void soundRowCyclesLowMediumHighAndOffFromTheSilenceOfTheNoAnswer() {
        assertFalse("no to the sound question", Device.sound.isEnabled());
        assertEquals(0, SoundManager.volume);
        open();
        // Each choose of the sound row moves one step, low → medium → high → 0, and sound counts
        // as enabled only while the volume is above 0.
        int[] levels = {SoundManager.VOLUME_LOW, SoundManager.VOLUME_MEDIUM, SoundManager.VOLUME_HIGH, 0};
        for (int level : levels) {
            Game.choose(SOUND);
            Game.until("volume " + level, () -> SoundManager.volume == level);
            assertEquals(level != 0, Device.sound.isEnabled());
        }
        back();
    }

    @Test
    public void vibrationMinimapAndLanguageRowsChangeInPlace() {
        open();
        boolean vibration = OptionsScreen.vibrationEnabled;
        Game.choose(VIBRATION);
        // Every toggle is made twice, so the test leaves the setting as it found it.
        Game.until("vibration toggled", () -> OptionsScreen.vibrationEnabled != vibration);
        Game.choose(VIBRATION);
        Game.until("vibration back", () -> OptionsScreen.vibrationEnabled == vibration);

        boolean minimap = OptionsScreen.minimapEnabled;
        Game.choose(MINIMAP);
        Game.until("minimap toggled", () -> OptionsScreen.minimapEnabled != minimap);
        Game.choose(MINIMAP);
        Game.until("minimap back", () -> OptionsScreen.minimapEnabled == minimap);

        Game.choose(LANGUAGE);
        Game.until("French", () -> OptionsScreen.languageIndex == 1);
        // The lookup string changes together with the index, so the texts really switched to
        // French.
        Game.until("French texts", () -> "Langue : ".equals(Device.texts.lookup(1, "ID_LANGUAGE")));
        for (int i = 2; i <= Device.texts.size(); i++) {
            // Steps on from language 2 and ends with i equal to the size, where next is 0. With
            // three languages, the steps are 2 and then 0, wrapping back to English.
            int next = i % Device.texts.size();
            Game.choose(LANGUAGE);
            Game.until("language " + next, () -> OptionsScreen.languageIndex == next);
        }
        Game.until("English texts", () -> "Language: ".equals(Device.texts.lookup(0, "ID_LANGUAGE")));
        back();
    }

    @Test
    public void resetOfSavedDataCancelKeepsTheCareerAndOkClearsIt() {
        Career.currentIndex = 4;
        open();
        Game.choose(RESET);
        Game.waitFor(ResetAppScreen.class);
        // BACK cancels and leaves the career index as set to 4.
        Game.key(Game.BACK);
        Game.waitFor(OptionsScreen.class);
        assertEquals(4, Career.currentIndex);

        Game.choose(RESET);
        Game.waitFor(ResetAppScreen.class);
        Game.key(Game.OK);
        Game.waitFor(OptionsScreen.class);
        // OK clears the career back to -1 and offers the tutorial again.
        assertEquals(-1, Career.currentIndex);
        assertEquals("the tutorial is offered again", 1, TutorialScreen.tutorialActive);
        back();
    }

    @Test
    public void choicesAreWrittenToTheConfigurationAndReadBack() {
        open();
        boolean vibration = OptionsScreen.vibrationEnabled;
        boolean minimap = OptionsScreen.minimapEnabled;
        Game.choose(VIBRATION);
        Game.choose(MINIMAP);
        Game.until("both toggled", () -> OptionsScreen.vibrationEnabled != vibration && OptionsScreen.minimapEnabled != minimap);
        back();

        // Writes the toggled values; the fields are then set back in memory only, so loadSettings
        // returning true and restoring the toggled values shows they came from the saved
        // configuration.
        Device.save();
        OptionsScreen.vibrationEnabled = vibration;
        OptionsScreen.minimapEnabled = minimap;
        assertTrue(OptionsScreen.loadSettings());
        assertEquals(!vibration, OptionsScreen.vibrationEnabled);
        assertEquals(!minimap, OptionsScreen.minimapEnabled);
    }
}
