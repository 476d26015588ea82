/*
 * Plays a live race in the emulator to check the in-race controls. These are pausing by key and by
 * the on-screen button, the pause menu's resume, restart and end-race rows, the menu shown for a
 * wrecked kart, the pit-stop timing and the two power meters. Before each test, Pilot.toRace
 * starts a race from the main menu and waits for the start lights. After each test, the teardown
 * walks whatever screen is left back to the main menu. All tests share the static state in World,
 * Device and GameLoop, so each one depends on the previous one having ended at the main menu.
 */
package calsalio.race;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import calsalio.Game;
import calsalio.core.Device;
import calsalio.menu.AbortGameScreen;
import calsalio.menu.ConfirmScreen;
import calsalio.menu.GameLoop;
import calsalio.menu.HelpScreen;
import calsalio.menu.MainMenuScreen;
import calsalio.menu.PauseScreen;
import calsalio.menu.RaceMenuScreen;
import calsalio.menu.RaceSummaryScreen;
import calsalio.menu.RaceResultsScreen;
import calsalio.menu.RaceLoadingScreen;
import calsalio.menu.TrackSelectScreen;
import calsalio.menu.TrialInfoScreen;
import calsalio.system.OptionsScreen;
import calsalio.ui.ScreenManager;

public class InRaceTest {
    /**
     * Static so the main menu is reached only once per run; every later test starts from the main
     * menu the teardown returned to.
     */
    private static boolean started;
    private PlayerCar kart;

    @Before
    public void startQuickRace() {
        if (!started) {
            started = true;
            Game.toMainMenu();
        }
        // Each test plays on a fresh trial allowance.
        Device.demoGameLimit = 3;
        Device.demoTimeLimit = 300000;
        Pilot.toRace();
        // The car of this race; a restart builds a new car object, so tests that restart must read
        // it again.
        kart = (PlayerCar) World.getPlayerCar();
    }

    @After
    public void backToMainMenu() {
        // A null screen with a player car still present means the race itself is showing, so BACK
        // opens the pause menu and the checks below then end the race. This works because they
        // test the updated current value in order.
        ScreenManager current = ScreenManager.getCurrent();
        if (current == null && World.getPlayerCar() != null) {
            Game.key(Game.BACK);
            current = Game.waitFor(PauseScreen.class);
        }
        if (current instanceof PauseScreen) {
            // Row 4 of the pause menu is end race, which asks first on AbortGameScreen.
            Game.choose(4);
            Game.waitFor(AbortGameScreen.class);
            Game.key(Game.OK);
        }
        if (current instanceof RaceSummaryScreen) {
            // After an ended race, the summary and results screens are stepped through, and BACK
            // on the confirm screen leads to the main menu.
            Game.key(Game.FIRE);
            Game.waitFor(RaceResultsScreen.class);
            Game.key(Game.FIRE);
            Game.waitFor(ConfirmScreen.class);
            Game.key(Game.BACK);
        }
        Game.waitFor(MainMenuScreen.class);
    }

    private void driveUntil(float side, Pilot.Until until) {
        // Every drive in this class gives up, failing the test, after 30 seconds.
        Pilot.drive(side, 30000, until);
    }

    @Test
    public void menuKeyPausesTheRaceAndResumeDrivesOn() {
        Game.key(Game.BACK);
        Game.waitFor(PauseScreen.class);
        assertTrue(Device.getInstance().isPaused());
        // Exact equality after 300 ms shows the world does not move the kart while paused.
        float x = kart.getPosition()[0];
        Game.sleep(300);
        assertEquals(x, kart.getPosition()[0], 0);
        // Rows 2 and 3 open help and options, and BACK from each returns to the pause screen, not
        // to the race.
        Game.choose(2);
        Game.waitFor(HelpScreen.class);
        Game.key(Game.BACK);
        Game.waitFor(PauseScreen.class);
        Game.choose(3);
        Game.waitFor(OptionsScreen.class);
        Game.key(Game.BACK);
        Game.waitFor(PauseScreen.class);
        // Row 0 resumes; waitFor(null) returns once no menu screen is current.
        Game.choose(0);
        Game.waitFor(null);
        assertFalse(Device.getInstance().isPaused());
        final float from = kart.getPosition()[0];
        driveUntil(0.75f, new Pilot.Until() {
            public boolean done() {
                // Passes only once x has dropped by more than 2 from where the race resumed, so
                // the kart has to move again.
                return kart.getPosition()[0] < from - 2;
            }
        });
    }

    @Test
    public void menuKeyHeldThroughTheLoadingScreenIsNoPauseOnItsRelease() {
        // Leaves the race set up before the test and starts a trial race by hand, so BACK can be
        // held while RaceLoadingScreen is current.
        Game.abortRace();
        Game.choose(1);
        Game.waitFor(TrialInfoScreen.class);
        Game.key(Game.OK);
        Game.chooseDriverAndLaps(20);
        Game.waitFor(TrackSelectScreen.class);
        Game.key(Game.FIRE);
        Game.waitFor(RaceLoadingScreen.class);
        Pilot.hold(Game.BACK, true);
        Game.waitFor(null);
        Pilot.hold(Game.BACK, false);
        // More than 5 frames after the release gives a pause set off by the release time to appear
        // before the checks.
        final long frames = GameLoop.frameCount;
        Game.until("frames after the release", () -> GameLoop.frameCount > frames + 5);
        assertNull(ScreenManager.getCurrent());
        assertFalse(Device.getInstance().isPaused());
    }

    @Test
    public void onScreenButtonPausesTheRaceAndRestartLinesUpAgain() {
        // Speeds the world up threefold so the lap line is reached sooner; checkpointIndex turns
        // from -1 to 0 on crossing it.
        World.timeScale = 3;
        driveUntil(0.75f, new Pilot.Until() {
            public boolean done() {
                return kart.checkpointIndex == 0;
            }
        });
        // A tap two pixels in from the bottom-right corner hits the on-screen pause button.
        Game.tap(Device.screenWidth - 2, Device.screenHeight - 2);
        Game.waitFor(PauseScreen.class);
        // Row 1 restarts: a new car object, checkpointIndex back at -1, on the grid, with the
        // world stopped until the lights go out again.
        Game.choose(1);
        Game.waitFor(null);
        Actor again = World.getPlayerCar();
        assertNotSame(kart, again);
        assertEquals(-1, again.checkpointIndex);
        assertEquals("back on the grid", 11.125f, again.getPosition()[0], 0.01f);
        assertFalse(World.running);
        Pilot.waitForStart();
    }

    @Test
    public void endRaceAsksFirstThenLeavesForTheMainMenu() {
        Game.key(Game.BACK);
        Game.waitFor(PauseScreen.class);
        Game.choose(4);
        Game.waitFor(AbortGameScreen.class);
        assertTrue("the race waits for the answer", World.getPlayerCar() != null);
        Game.key(Game.OK);
        Game.waitFor(MainMenuScreen.class);
        assertNull(World.getPlayerCar());
        assertEquals(3, Device.getInstance().mode);
    }

    @Test
    public void wreckedKartOffersRestartAndEndRace() {
        // At four times speed, holding RIGHT drives the kart off until RaceMenuScreen appears;
        // press(0) then lets go of the key. The asserts show this menu follows the kart being
        // destroyed, with the game paused.
        World.timeScale = 4;
        Pilot.press(Game.RIGHT);
        Game.waitFor(RaceMenuScreen.class);
        Pilot.press(0);
        assertTrue(kart.isDestroyed());
        assertTrue(Device.getInstance().isPaused());
        Game.choose(0);
        Game.waitFor(null);
        // Row 0 restarted the race with a new car, which must be read again before checking it is
        // back at health 100.
        kart = (PlayerCar) World.getPlayerCar();
        assertEquals(100, kart.getHealth(), 0);
        Pilot.waitForStart();

        World.timeScale = 4;
        Pilot.press(Game.RIGHT);
        Game.waitFor(RaceMenuScreen.class);
        Pilot.press(0);
        // Row 1 ends the race and leads to RaceSummaryScreen, which the teardown then steps
        // through.
        Game.choose(1);
        Game.waitFor(RaceSummaryScreen.class);
    }

    @Test
    public void pitStopAtTheRightEdgeRefillsThenCountsDownByTheTiming() {
        final Track track = World.track.sceneGraph;
        World.timeScale = 3;
        driveUntil(0.75f, new Pilot.Until() {
            public boolean done() {
                // Crosses the line first and gets within 4 segments of lastSegment, so the next
                // lap's pit entry lies just ahead.
                return kart.checkpointIndex == 0 && track.getCurrentIndex() >= track.lastSegment - 4;
            }
        });
        // Side 0.05 keeps to the right edge, which leads the kart into the pits; state 1 is the
        // refill.
        driveUntil(0.05f, new Pilot.Until() {
            public boolean done() {
                return World.pitStop.state == 1;
            }
        });
        waitFor(new Pilot.Until() {
            public boolean done() {
                return kart.isFullHealth() && World.pitStopCount == 1;
            }
        });
        final long frames = GameLoop.frameCount;
        Game.sleep(300);
        // Still standing and still in state 1 after 300 ms: the pit holds the kart once the refill
        // is done, until OK is pressed.
        assertEquals(0, kart.speed, 0);
        assertEquals(1, World.pitStop.state);
        // OK settles the cursor only once it has moved for two frames after the refill.
        Game.until("the timing cursor moves", () -> GameLoop.frameCount > frames + 2);
        Game.key(Game.OK);
        // Either state follows OK, depending on where the cursor stopped.
        waitFor(new Pilot.Until() {
            public boolean done() {
                return World.pitStop.state == 2 || World.pitStop.state == 3;
            }
        });
        // settle() sets state 2 before it unlocks achievement 22, which shows the bar.
        Game.until("the timing achievement pops up", () -> Device.bar.isActive());
        assertTrue(Device.achievements.isUnlocked(22));
        waitFor(new Pilot.Until() {
            public boolean done() {
                // State 0 means the countdown is over and the pit stop has ended.
                return World.pitStop.state == 0;
            }
        });
    }

    @Test
    public void kersAndWingWorkOnceTheirMetersAreFull() {
        World.timeScale = 4;
        // Pressed while the shield meter is not full, FIRE must do nothing: the check after the
        // boost run still finds isActive true, while the same key with a full meter turns it
        // false.
        Game.key(Game.FIRE);
        // Held from the start, UP would spend the meter in the step that fills it, mostly before
        // the frame ends, so a check would seldom see it full: fill it first, then hold UP.
        driveUntil(0.75f, new Pilot.Until() {
            public boolean done() {
                return kart.getBoostMeter() >= 1;
            }
        });
        Pilot.hold(Game.UP, true);
        // The finally block lets go of UP even when the drive fails, so the key is not still down
        // for the teardown or the next test.
        try {
            driveUntil(0.75f, new Pilot.Until() {
                public boolean done() {
                    return kart.getBoostMeter() < 0.9f;
                }
            });
        } finally {
            Pilot.hold(Game.UP, false);
        }
        assertTrue("the wing needs a full meter", kart.isActive());
        driveUntil(0.75f, new Pilot.Until() {
            public boolean done() {
                return kart.getShieldMeter() >= 1;
            }
        });
        Game.key(Game.FIRE);
        driveUntil(0.75f, new Pilot.Until() {
            public boolean done() {
                return kart.getShieldMeter() < 0.9f;
            }
        });
        assertFalse(kart.isActive());
    }

    /**
     * Polls every 20 ms without steering and fails through assertTrue once 10 seconds have passed
     * without the condition holding.
     */
    private static void waitFor(Pilot.Until until) {
        long end = System.currentTimeMillis() + 10000;
        while (!until.done()) {
            assertTrue(System.currentTimeMillis() < end);
            Game.sleep(20);
        }
    }
}
