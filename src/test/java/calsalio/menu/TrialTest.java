package calsalio.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import calsalio.Game;
import calsalio.core.Device;
import calsalio.race.World;
import calsalio.system.OptionsScreen;

/** The trial of calsalio.jad (300 s, 3 races), in order: the limits are counted, saved, then spent. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrialTest {
    private static boolean started;

    private static void mainMenu() {
        if (!started) {
            started = true;
            Game.toMainMenu();
        }
        Game.waitFor(MainMenuScreen2.class);
    }

    @Test
    public void a_raceStartsAndTheRaceClockCountTheTrialDownAndTheLimitsAreSaved() {
        mainMenu();
        assertTrue(Device.demo);
        assertEquals(300000, Device.demoTimeLimit);
        assertEquals(3, Device.demoGameLimit);
        Game.startQuickRace(3);
        assertEquals(2, Device.demoGameLimit);
        assertEquals("the countdown does not count", 300000, Device.demoTimeLimit);
        while (!World.running) {
            Game.sleep(20);
        }
        long start = System.currentTimeMillis();
        Game.sleep(1500);
        int left = Device.demoTimeLimit;
        long run = System.currentTimeMillis() - start;
        assertTrue("counted " + (300000 - left) + " ms of " + run, 300000 - left >= run - 500 && 300000 - left <= run + 500);

        Game.key(Game.BACK);
        Game.waitFor(PauseScreen.class);
        left = Device.demoTimeLimit;
        Game.sleep(1000);
        assertEquals("a paused race does not count", left, Device.demoTimeLimit);
        Game.choose(0);
        Game.waitFor(null);

        Game.driveLaps(World.sessionMode);
        Game.waitFor(RaceSummaryScreen.class);
        Game.key(Game.FIRE);
        Game.waitFor(ResultsScreen2.class);
        Game.key(Game.FIRE);
        Game.waitFor(ConfirmScreen.class);
        Game.key(Game.BACK);
        Game.waitFor(MainMenuScreen2.class);
        left = Device.demoTimeLimit;
        assertTrue(left < 300000);
        Device.demoTimeLimit = 1;
        Device.demoGameLimit = 1;
        OptionsScreen.loadSettings();
        assertEquals(left, Device.demoTimeLimit);
        assertEquals(2, Device.demoGameLimit);
    }

    @Test
    public void b_spentTrialLeadsFromPlayToTheFullVersionOffer() {
        mainMenu();
        Game.startQuickRace(3);
        Game.abortRace();
        Game.startQuickRace(3);
        Game.abortRace();
        assertEquals(0, Device.demoGameLimit);
        assertTrue(Device.trialExpired);

        Game.choose(1);
        Game.waitFor(TrialExpiredScreen.class);
        Game.key(Game.OK);
        Game.waitFor(FullVersionDialog.class);
        Game.key(Game.FIRE);
        Game.waitFor(MainMenuScreen2.class);

        Game.choose(1);
        Game.waitFor(TrialExpiredScreen.class);
        Game.key(Game.OK);
        Game.waitFor(FullVersionDialog.class);
        Game.key(Game.RIGHT);
        Game.key(Game.FIRE);
        Game.waitFor(BuyFullScreen.class);
        Game.key(Game.BACK);
        Game.waitFor(FullVersionDialog.class);
        Game.key(Game.RIGHT);
        Game.key(Game.FIRE);
        Game.waitFor(BuyFullScreen.class);
        Game.key(Game.OK);
        Game.waitFor(MainMenuScreen2.class);
        assertTrue(Device.demo);
        assertTrue(Device.trialExpired);
    }

    @Test
    public void c_demoVersionRowOffersTheFullVersion() {
        mainMenu();
        Game.choose(0);
        Game.waitFor(FullVersionDialog.class);
        Game.key(Game.BACK);
        Game.waitFor(MainMenuScreen2.class);
    }

    @Test
    public void d_championshipsAreNotAvailableInTheTrial() {
        mainMenu();
        Game.choose(2);
        Game.waitFor(TrialDialog.class);
        Game.key(Game.BACK);
        Game.waitFor(MainMenuScreen2.class);
    }
}
