/*
 * Plays one whole trial quick race. It goes from the main menu through the team, driver, lap and
 * track choosers, then the start lights and three laps driven by Pilot at four times speed, and
 * ends with race again, which returns to track select. On the way it checks that the choosers wrap
 * at both ends and that the choices reach World.
 */
package calsalio.race;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import calsalio.Game;
import calsalio.menu.DriverSelectScreen;
import calsalio.menu.TeamSelectScreen;
import calsalio.menu.LapSelectScreen;
import calsalio.menu.RaceLoadingScreen;
import calsalio.menu.TrackSelectScreen;
import calsalio.menu.TrialInfoScreen;

public class QuickRaceTest {
    @Test
    public void trialQuickRaceRunsFromPlayThroughThreeLapsToPlayAgain() {
        Game.toMainMenu();
        Game.choose(1);
        Game.waitFor(TrialInfoScreen.class);
        Game.key(Game.OK);
        Game.waitFor(TeamSelectScreen.class);
        Game.key(Game.RIGHT);
        Game.until("team 2", () -> TeamSelectScreen.selectedIndex == 1);
        Game.key(Game.FIRE);
        Game.waitFor(DriverSelectScreen.class);
        Game.key(Game.RIGHT);
        Game.until("driver 2", () -> DriverSelectScreen.driverIndex == 1);
        Game.key(Game.FIRE);
        Game.waitFor(LapSelectScreen.class);
        // Three laps is the default; LEFT wraps to 20, and RIGHT from 20 wraps back to 3, which
        // World.raceLaps confirms once the race has loaded.
        assertEquals(3, LapSelectScreen.lapNumber);
        Game.key(Game.LEFT);
        Game.until("3 is the least, so the count wraps to 20", () -> LapSelectScreen.lapNumber == 20);
        Game.keyAndWait(Game.RIGHT);
        Game.key(Game.FIRE);
        Game.waitFor(TrackSelectScreen.class);
        Game.key(Game.LEFT);
        // With 19 tracks, LEFT from index 0 wraps to 18; the two RIGHTs go 18 → 0 → 1.
        Game.until("19 tracks, wrapping", () -> TrackSelectScreen.selectedIndex == 18);
        Game.key(Game.RIGHT);
        Game.key(Game.RIGHT);
        Game.until("track 2", () -> TrackSelectScreen.selectedIndex == 1);
        // Weather has already been picked, within 0 to 2, while the track is still being chosen.
        assertTrue(World.weatherType >= 0 && World.weatherType <= 2);
        Game.key(Game.FIRE);
        Game.waitFor(RaceLoadingScreen.class);

        Game.waitFor(null);
        // Timed from the end of loading, the lights must take at least 5 seconds to go out.
        long lightsOn = System.currentTimeMillis();
        assertFalse(World.running);
        assertEquals(1, World.trackIndex);
        assertEquals(3, World.raceLaps);
        assertEquals("team 1, driver 1", 3, World.getPlayerCar().getRenderGroup());
        Pilot.waitForStart();
        assertTrue(System.currentTimeMillis() - lightsOn >= 5000);

        World.timeScale = 4;
        final Actor kart = World.getPlayerCar();
        // Off the right edge, which would call at the pits.
        Pilot.drive(0.75f, 60000, new Pilot.Until() {
            public boolean done() {
                // checkpointIndex reaches 3 only when the third lap is complete.
                return kart.checkpointIndex == 3;
            }
        });
        assertTrue(kart.totalTime > 0);
        // A best lap below the total time shows that more than one lap was timed.
        assertTrue(kart.getBestTime() < kart.totalTime);

        Game.raceAgain();
        Game.waitFor(TrackSelectScreen.class);
        // Race again keeps the last track selected.
        assertEquals(1, TrackSelectScreen.selectedIndex);
    }
}
