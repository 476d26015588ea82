/*
 * Checks career scoring, standings and grid placement by building the screens and the race
 * directly on the test thread. The career is reset before each test and selectedPath is set to 1.
 */
package calsalio.menu;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import calsalio.Game;
import calsalio.race.AiRacer;
import calsalio.race.RaceEntity;
import calsalio.race.RaceScene;
import calsalio.race.RaceSettings;
import calsalio.race.SortedVector;
import calsalio.race.TrackData;
import calsalio.ui.ListScreen;

/** The screens are built on the test's thread while the game's own frames stay at the main menu. */
public class CareerRulesTest {
    @BeforeClass
    public static void startGame() {
        Game.toMainMenu();
    }

    @Before
    public void newCareer() {
        Career.reset();
        CareerMenuScreen.selectedPath = 1;
    }

    /**
     * Builds a racer for the given driver with checkpointIndex 3 and the given total time in ms.
     */
    private static AiRacer finisher(int driver, long time) {
        AiRacer car = new AiRacer();
        car.setRenderGroup(driver);
        car.checkpointIndex = 3;
        car.totalTime = time;
        return car;
    }

    /**
     * Reads the table's private rows field by reflection: one Vector of cells per row.
     */
    private static Vector rows(ListScreen table) throws Exception {
        Field rows = ListScreen.class.getDeclaredField("rows");
        rows.setAccessible(true);
        return (Vector) rows.get(table);
    }

    @Test
    public void theRaceResultsGiveEachDriverThePointsOfHisPlace() {
        Career.currentIndex = 4;
        RaceScene.sprites = new SortedVector(null);
        for (int place = 0; place < 24; place++) {
            // Place 0 is driver 23 at 80000 ms and place 23 is driver 0 at 103000 ms, so driver 23
            // is the fastest.
            RaceScene.sprites.addElement(finisher(23 - place, 80000 + place * 1000));
        }
        new RaceResultsScreen();
        // Built twice to show that a second build adds no points.
        new RaceResultsScreen();
        // Round 4 points run from 25 for first and 18 for second down to 1 for tenth (driver 14);
        // eleventh (driver 13) gets 0.
        assertEquals(25, Career.results[4][23]);
        assertEquals(18, Career.results[4][22]);
        assertEquals(1, Career.results[4][14]);
        assertEquals(0, Career.results[4][13]);
        assertEquals("points of earlier rounds stay", 0, Career.results[3][23]);
        assertEquals("building the table again adds nothing", 25, Career.sumResults(23));
    }

    @Test
    public void theStandingsSumTheRoundsSoFarAndPutTheHigherTotalFirst() throws Exception {
        // With currentIndex 1 only rounds 0 and 1 count. Driver 9 has 25, and drivers 2, 5 (10 +
        // 8) and 7 have 18 each; driver 2's round-2 win is left out.
        Career.currentIndex = 1;
        Career.results[0][5] = 10;
        Career.results[1][5] = 8;
        Career.results[0][9] = 25;
        Career.results[1][2] = 18;
        Career.results[1][7] = 18;
        Career.results[2][2] = 25;
        Vector rows = rows(new OverallResultsScreen());
        String[] expected = {"25", "18", "18", "18", "0"};
        // Tied drivers are expected in ascending driver order, and driver 0 heads those with no
        // points.
        int[] drivers = {9, 2, 5, 7, 0};
        for (int rank = 0; rank < expected.length; rank++) {
            Vector row = (Vector) rows.elementAt(rank);
            int driver = drivers[rank];
            assertEquals(rank + 1 + ". ", row.elementAt(0));
            // Column 1 is the short name, keyed from driver / 2 + 1 and driver % 2 + 1; for
            // example, driver 5 reads ID_SHORT_NAME_3_2.
            assertEquals(calsalio.core.Device.resources.getString(0,
                    "ID_SHORT_NAME_" + (driver / 2 + 1) + "_" + (driver % 2 + 1)), row.elementAt(1));
            assertEquals(expected[rank], row.elementAt(3));
        }
    }

    @Test
    public void theCareerGridPutsEachDriverOnHisQualifyingPlace() {
        for (int place = 0; place < 24; place++) {
            // Qualifying place p holds driver 23 - p, so findSlot(d) is expected to be 23 - d.
            Career.driverIds[place] = 23 - place;
        }
        Career.teamIndex = 3;
        // teamIndex 3 and driverIndex 1 are expected to give the player render group 7, that is 3
        // * 2 + 1.
        Career.driverIndex = 1;
        Career.qualifying = false;
        RaceScene.instance.loadRace(0);
        float[] expected = new float[3];
        for (int i = 0; i < RaceScene.sprites.size(); i++) {
            RaceEntity car = (RaceEntity) RaceScene.sprites.elementAt(i);
            assertEquals(23 - car.getRenderGroup(), Career.findSlot(car.getRenderGroup()));
            TrackData.computeGridPosition(expected, 23 - car.getRenderGroup());
            // computeGridPosition writes the slot's x and z into expected[0] and expected[1],
            // which are compared with position x and z.
            assertEquals(expected[0], car.getPosition()[0], 0.001f);
            assertEquals(expected[1], car.getPosition()[2], 0.001f);
        }
        assertEquals(24, RaceScene.sprites.size());
        assertEquals(7, RaceScene.getPlayerCar().getRenderGroup());
        // A driver who is not on the grid gives -1.
        assertEquals(-1, Career.findSlot(24));
    }

    @Test
    public void aMissingCareerStoreLeavesTheCareerAsItIs() throws Exception {
        try {
            RecordStore.deleteRecordStore("Career");
        } catch (RecordStoreException e) {
            // there was none
        }
        Career.teamIndex = 2;
        Career.currentIndex = 5;
        Career.results[0][3] = 7;
        Career.load();
        assertEquals(2, Career.teamIndex);
        assertEquals(5, Career.currentIndex);
        assertEquals(7, Career.results[0][3]);
        assertEquals(true, Career.qualifying);
    }
}
