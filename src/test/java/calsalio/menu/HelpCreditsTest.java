/*
 * Walks the help, game-mode and credits pages from the trial build's main menu. Each page's first
 * line is checked, and Back or a corner tap must return to the same list instance.
 */
package calsalio.menu;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import calsalio.Game;
import calsalio.core.Device;
import calsalio.system.OptionsScreen;
import calsalio.ui.ScreenManager;

public class HelpCreditsTest {
    /** Trial build rows: demo, trial, championships, options, help, authors. */
    private static final int HELP_ROW = 4, AUTHORS_ROW = 5;

    @BeforeClass
    public static void toMainMenu() {
        Game.toMainMenu();
    }

    /** Opens the row's page and checks it shows the text of the key, then Back returns to the list. */
    private static void page(int row, String key, ScreenManager list) {
        Game.choose(row);
        Game.waitFor(BackdropDialog.class);
        String text = Device.strings.get(OptionsScreen.languageIndex, key);
        String first = (String) Game.shownLines().elementAt(0);
        assertTrue(key + " shown: " + first, first.startsWith(text.substring(0, text.indexOf(' '))));
        Game.key(Game.BACK);
        Game.waitFor(list.getClass());
        // The same list instance, not a new one, must be current again.
        assertSame(list, ScreenManager.getCurrent());
    }

    @Test
    public void helpPagesAndGameModesWithTheirLeftAndRightLinks() {
        Game.choose(HELP_ROW);
        ScreenManager help = Game.waitFor(HelpScreen.class);
        // Touch devices show a different controls text.
        page(0, Device.touchScreen ? "HELP_CONTROLS_TS" : "HELP_CONTROLS", help);
        page(2, "HELP_MENU_ACHIEVEMENTS", help);
        Game.key(Game.BACK);
        Game.waitFor(MainMenuScreen.class);

        Game.choose(HELP_ROW);
        Game.waitFor(HelpScreen.class);
        Game.choose(1);
        ScreenManager modes = Game.waitFor(HelpModesScreen.class);
        page(0, "HELP_SINGLE_RACE", modes);
        page(1, "HELP_CAREER", modes);
        // On the modes list, RIGHT opens the credits and LEFT opens the options.
        Game.key(Game.RIGHT);
        Game.waitFor(CreditsScreen.class);
        Game.key(Game.BACK);
        Game.waitFor(HelpModesScreen.class);
        assertSame(modes, ScreenManager.getCurrent());
        Game.key(Game.LEFT);
        Game.waitFor(OptionsScreen.class);
        Game.key(Game.BACK);
        Game.waitFor(MainMenuScreen.class);
    }

    @Test
    public void creditsShowTheTitleAndATapOnBackReturnsToTheMainMenu() {
        ScreenManager menu = Game.waitFor(MainMenuScreen.class);
        Game.choose(AUTHORS_ROW);
        Game.waitFor(CreditsScreen.class);
        assertTrue(((String) Game.shownLines().elementAt(0)).startsWith("Grand"));
        // A tap 5 pixels inside the bottom right corner, where the test expects the Back control.
        Game.tap(Device.width - 5, Device.height - 5);
        Game.waitFor(MainMenuScreen.class);
        assertSame(menu, ScreenManager.getCurrent());
    }
}
