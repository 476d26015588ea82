/*
 * Answers the quit dialog no, then yes, and waits until the MIDlet is destroyed.
 */
package calsalio.menu;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import calsalio.Game;
import calsalio.core.Device;
import calsalio.system.Application;

public class QuitTest {
    /** Trial build rows: demo, trial, championships, options, help, authors, quit. */
    private static final int QUIT_ROW = 6;

    @Test
    public void noReturnsToTheMainMenuAndYesEndsTheMidlet() {
        Game.toMainMenu();
        Game.choose(QUIT_ROW);
        Game.waitFor(QuitDialog.class);
        Game.key(Game.BACK);
        Game.waitFor(MainMenuScreen.class);
        assertTrue(Device.running);

        Game.choose(QUIT_ROW);
        Game.waitFor(QuitDialog.class);
        Game.key(Game.OK);
        // Game's started flag stays set, so no later start in this JVM relaunches the destroyed
        // MIDlet.
        Game.until("the MIDlet destroyed", () -> !Device.running && Application.getInstance() == null);
    }
}
