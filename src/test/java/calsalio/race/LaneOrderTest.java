/*
 * Checks how LaneOrder ranks cars when they are sorted in a SortedVector. Each test builds
 * labelled AiRacer cars from a lap count (checkpointIndex), segment, x position and total time,
 * sorts them, and compares the label order. Cars that have finished all laps lead, ordered by
 * shorter total time. The rest rank by more laps, then by a later segment, then by position along
 * the driving direction.
 */
package calsalio.race;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** The race order as World keeps it: a SortedVector of the cars with LaneOrder(laps, segments, 2). */
public class LaneOrderTest {
    private static final int LAPS = 3, SEGMENTS = 20;

    private static AiRacer car(String name, int laps, int segment, float x, long totalTime) {
        AiRacer car = new AiRacer();
        car.setLabel(name);
        car.checkpointIndex = laps;
        car.segmentIndex = segment;
        car.setPosition(x, 0, 0);
        car.totalTime = totalTime;
        return car;
    }

    private static String order(AiRacer[] cars) {
        SortedVector race = new SortedVector(new LaneOrder(LAPS, SEGMENTS, 2));
        for (int i = 0; i < cars.length; i++) {
            race.addElement(cars[i]);
        }
        race.sort();
        String[] names = new String[race.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((Actor) race.elementAt(i)).getLabel();
        }
        return Arrays.asList(names).toString();
    }

    @Test
    public void finishedCarsRankByTotalTimeAheadOfTheRest() {
        // "racing" comes last despite its 1000 total time: unfinished cars rank behind finished
        // ones, and among the finished, 90000 beats 95000 whatever the segment or x.
        assertEquals("[fast, slow, racing]", order(new AiRacer[] {
            car("racing", LAPS - 1, 9, 0, 1000),
            car("slow", LAPS, 2, -50, 95000),
            car("fast", LAPS, 4, 0, 90000)}));
    }

    @Test
    public void onTheRoadMoreLapsThenALaterSegmentGoFirst() {
        // On the same lap, segment 1 ranks ahead of 5 and 3. A lap is counted only on entering
        // segment 2, so segments 0 and 1 close the lap.
        assertEquals("[lap2, lineAhead, seg5, seg3]", order(new AiRacer[] {
            car("seg3", 1, 3, 0, 0),
            car("lap2", 2, 3, 0, 0),
            car("seg5", 1, 5, 0, 0),
            car("lineAhead", 1, 1, 0, 0)}));
    }

    @Test
    public void onOneSegmentTheCarFurtherAlongTheDrivingDirectionLeads() {
        // Heading 0 drives toward -x.
        assertEquals("[front, middle, back]", order(new AiRacer[] {
            car("back", 0, 6, 30, 0),
            car("front", 0, 6, 10, 0),
            car("middle", 0, 6, 20, 0)}));
    }
}
