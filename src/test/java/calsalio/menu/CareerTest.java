/*
 * Plays one full-version career through the real menus in name order, each test starting on the
 * screen the one before left. The tests cover a first round, continuing it, restarting the career,
 * the last round, and the wall of fame.
 */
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

/** One career, played in order: each test goes on from where the one before left it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CareerTest {

    /** From the round screen: qualifying lap, its result, the grid, the race and its results. */
    private static void playRoundToTheResults() {
        // Qualifying is a single lap and the race is World.raceLaps laps; the helper returns on
        // the race results.
        Game.waitFor(CareerRoundScreen.class);
        Game.key(Game.FIRE);
        Game.waitFor(RaceLoadingScreen.class);
        Game.waitFor(null);
        Game.driveLaps(1);
        Game.waitFor(QualifyingSummaryScreen.class);
        Game.key(Game.FIRE);
        Game.waitFor(QualifyingResultsScreen.class);
        Game.key(Game.FIRE);
        Game.waitFor(RaceLoadingScreen.class);
        Game.waitFor(null);
        Game.driveLaps(World.raceLaps);
        Game.waitFor(RaceSummaryScreen.class);
        Game.key(Game.FIRE);
        Game.waitFor(RaceResultsScreen.class);
    }

    @Test
    public void a_newCareerRoundRunsFromQualifyingThroughTheRaceToTheNextRound() {
        // With demo off, row 1 of the main menu is expected to open the career menu.
        Device.demo = false;
        Game.toMainMenu();
        Game.choose(1);
        Game.waitFor(CareerMenuScreen.class);
        // With no career running, row 0 leads to team selection.
        Game.choose(0);
        Game.chooseDriverAndLaps(3);
        playRoundToTheResults();
        Game.key(Game.FIRE);
        Game.waitFor(OverallResultsScreen.class);
        // A round's points add up to 25 + 18 + 15 + 12 + 10 + 8 + 6 + 4 + 2 + 1 = 101, whatever
        // the player's place.
        assertEquals("points of places 1-10", 101, points(0));
        Game.key(Game.FIRE);
        Game.waitFor(CareerRoundScreen.class);
        // The round index has moved on to 1, and the next round starts with qualifying again.
        assertEquals(1, Career.currentIndex);
        assertTrue(Career.qualifying);
    }

    @Test
    public void b_continueReturnsToTheRoundInProgress() {
        Game.waitFor(CareerRoundScreen.class);
        // BACK leaves the round screen; row 0 of the career menu then continues the same round
        // with its points kept.
        Game.key(Game.BACK);
        Game.waitFor(CareerMenuScreen.class);
        Game.choose(0);
        Game.waitFor(CareerRoundScreen.class);
        assertEquals(1, Career.currentIndex);
        assertEquals(101, points(0));
    }

    /**
     * Sums the points of all 24 grid slots for one round.
     */
    private static int points(int round) {
        int points = 0;
        for (int slot = 0; slot < 24; slot++) {
            points += Career.results[round][slot];
        }
        return points;
    }

    @Test
    public void c_newCareerOverARunningOneAsksFirst() {
        Game.waitFor(CareerRoundScreen.class);
        Game.key(Game.BACK);
        Game.waitFor(CareerMenuScreen.class);
        Game.choose(1);
        Game.waitFor(ResetGameScreen.class);
        // BACK declines the reset and keeps the career at round 1; OK then resets it to -1 and
        // clears round 0's points.
        Game.key(Game.BACK);
        Game.waitFor(CareerMenuScreen.class);
        assertEquals(1, Career.currentIndex);
        Game.choose(1);
        Game.waitFor(ResetGameScreen.class);
        Game.key(Game.OK);
        Game.waitFor(TeamSelectScreen.class);
        assertEquals(-1, Career.currentIndex);
        assertEquals(0, points(0));
    }

    @Test
    public void d_seasonEndsAfterRound19WithCongratulations() {
        Game.chooseDriverAndLaps(3);
        Game.waitFor(CareerRoundScreen.class);
        // Jumps to index 18, the last round, whose end is expected to lead to the congratulations.
        Career.currentIndex = 18;
        playRoundToTheResults();
        Game.key(Game.FIRE);
        Game.waitFor(OverallResultsScreen.class);
        assertEquals(101, points(18));
        Game.key(Game.FIRE);
        Game.waitFor(CongratsScreen.class);
        // BACK on the congratulations is ignored, so after 200 ms the screen is still current;
        // only OK moves on.
        Game.key(Game.BACK);
        Game.sleep(200);
        Game.waitFor(CongratsScreen.class);
        Game.key(Game.OK);
        Game.waitFor(MainMenuScreen.class);
        // Ending the season resets the career: no round index, and round 18's points cleared.
        assertEquals(-1, Career.currentIndex);
        assertEquals(0, points(18));
    }

    @Test
    public void e_wallOfFamePagesThroughThe23AchievementsShowingTheUnlocked() {
        Game.waitFor(MainMenuScreen.class);
        Game.choose(1);
        Game.waitFor(CareerMenuScreen.class);
        Game.choose(1);
        AchievementsScreen wall = (AchievementsScreen) Game.waitFor(AchievementsScreen.class);
        // Achievement 2 is expected to be unlocked by the career races finished above.
        assertTrue("a career race was finished", Device.achievements.isUnlocked(2));
        String unlocked = Device.texts.lookup(OptionsScreen.languageIndex, "ID_UNLOCKED");
        String locked = Device.texts.lookup(OptionsScreen.languageIndex, "ID_LOCKED");
        // Steps through the 23 pages with RIGHT, checking each page's count and its locked or
        // unlocked text.
        for (int page = 0; page < 23; page++) {
            String count = (page + 1) + " / 23";
            String status = Device.achievements.isUnlocked(page) ? unlocked : locked;
            // refresh() sets the count before the status.
            Game.until(count + " " + status, () -> count.equals(shown(wall, "countText"))
                    && status.equals(shown(wall, "statusText")));
            Game.key(Game.RIGHT);
        }
        // After 23 presses, RIGHT has wrapped back to page 1, and LEFT from page 1 wraps to page
        // 23.
        Game.until("1 / 23", () -> "1 / 23".equals(shown(wall, "countText")));
        Game.key(Game.LEFT);
        Game.until("23 / 23", () -> "23 / 23".equals(shown(wall, "countText")));
        Game.key(Game.BACK);
        Game.waitFor(CareerMenuScreen.class);
    }

    /**
     * Reads a private String field of the wall by reflection; any reflection failure fails the
     * test.
     */
    private static String shown(AchievementsScreen wall, String field) {
        try {
            java.lang.reflect.Field f = AchievementsScreen.class.getDeclaredField(field);
            f.setAccessible(true);
            return (String) f.get(wall);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
