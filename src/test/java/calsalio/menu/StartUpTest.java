package calsalio.menu;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import calsalio.Game;

public class StartUpTest {
    @Test
    public void soundQuestionSplashesAndLoadingLeadToTheMainMenu() {
        Game.toMainMenu();
        assertTrue(calsalio.core.Device.running);
    }
}
