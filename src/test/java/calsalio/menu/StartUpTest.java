/*
 * Answers the sound question yes, then checks that sound is on and that the splashes lead to the
 * main menu.
 */
package calsalio.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import calsalio.Game;
import calsalio.core.Device;
import calsalio.system.SoundManager;
import calsalio.ui.ScreenManager;

/**
 * The "no" answer is the path of Game.toMainMenu; OptionsScreenTest starts from the sound it leaves off.
 */
public class StartUpTest {
    @Test
    public void yesTurnsSoundOnThenThreeSplashesAndTheLoadingSplashLeadToTheMainMenu() {
        Game.start();
        // as a previous session's saved "no" leaves it
        Device.sound.disable();
        // A volume of 0 lets the test check that yes raises it to VOLUME_LOW.
        SoundManager.volume = 0;
        // OK answers yes.
        Game.key(Game.OK);
        ScreenManager splash = Game.waitFor(SplashScreen.class);
        assertTrue(Device.sound.isEnabled());
        assertEquals(SoundManager.VOLUME_LOW, SoundManager.volume);

        Game.key(Game.FIRE);
        Game.key(Game.FIRE);
        // After two presses and 300 ms the same splash instance must still be current; the third
        // press leaves it.
        Game.sleep(300);
        assertSame("two key presses show the second and third image", splash, ScreenManager.getCurrent());
        Game.key(Game.FIRE);
        Game.waitFor(LoadingSplashScreen.class);
        Game.waitFor(MainMenuScreen.class);
        assertTrue(Device.running);
        assertTrue(Device.sound.isEnabled());
    }
}
