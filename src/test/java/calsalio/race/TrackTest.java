/*
 * Tests the track data and the lap counting on the race of track 0, loaded on the test's own
 * thread. Each test starts with a freshly loaded three-lap race and one render, so the track's
 * current segment is already known. driveOnto places the kart on a segment and renders, which is
 * how picking finds the segment and counts laps. The other tests read the track file and a prop
 * through streams that give two bytes a read, check the grid slots, load the last track with the
 * backdrop drawn, and run the pit-stop timing and the end of a career race without a live race.
 */
package calsalio.race;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.m3g.Graphics3D;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import calsalio.Game;
import calsalio.core.ResourceLoader;
import calsalio.menu.Career;
import calsalio.menu.CareerMenuScreen;
import calsalio.system.DetailSettings;

/**
 * The race is loaded on the test's thread while the game stays at the main menu, where its frames
 * neither update nor draw the race.
 */
public class TrackTest {
    private Track track;
    private RaceEntity kart;

    @BeforeClass
    public static void startGame() {
        Game.toMainMenu();
    }

    @Before
    public void loadAustraliaQuickRace() {
        // Path 2 is the value aTimingCursor… and the career test put back after changing it.
        CareerMenuScreen.selectedPath = 2;
        RaceSettings.laps = 3;
        World.instance.loadRace(0);
        track = World.track.sceneGraph;
        kart = World.getPlayerCar();
        assertNotNull("the race did not load", kart);
        // One render lets picking set the current segment before any test uses it.
        render();
    }

    private void render() {
        World.track.render(Graphics3D.getInstance());
    }

    /** Puts the kart on the middle of the given segment and lets Track.render find it. */
    private void driveOnto(int segment) {
        int point = ((TrackSegment) track.segments.elementAt(segment)).firstPointIndex;
        float[] a = Track.getCenterPoint(point).position;
        // Wraps, so the last segment pairs its first point with point 0.
        float[] b = Track.getCenterPoint((point + 1) % Track.segmentCount()).position;
        kart.setPosition((a[0] + b[0]) / 2, 0, (a[2] + b[2]) / 2);
        render();
        // Fails at once if the midpoint lands outside the segment that was meant.
        assertEquals("segment found by picking", segment, track.getCurrentIndex());
    }

    /** Hands out at most two bytes a read, as a resource stream may. */
    private static DataInputStream fewBytesAtATime(InputStream in) {
        return new DataInputStream(new FilterInputStream(in) {
            public int read(byte[] b, int off, int len) throws IOException {
                // DataInputStream's read methods loop until they have all their bytes, so only a
                // loader that assumes one read fills its buffer would go wrong.
                return super.read(b, off, Math.min(len, 2));
            }
        });
    }

    private int segmentAt(float x, float z) {
        for (int i = 0; i < track.segments.size(); i++) {
            // Returns the first segment whose pick2 holds the point, or -1 when none does.
            if (((TrackSegment) track.segments.elementAt(i)).pick2(new float[] {x, 0, z})) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void theTrackFileGivesSegmentsWithEqualEdgesAndTheirCentreline() throws Exception {
        Resources.load(0, 0);
        TrackData data = TrackData.load(new DataInputStream(ResourceLoader.openStream("/australia.be")));
        int segments = data.sceneGraph.segments.size();
        assertTrue(segments > 3);
        // Reads the count of segments minus two as lastSegment.
        assertEquals(segments - 2, data.sceneGraph.lastSegment);
        assertEquals(Track.leftEdge.size(), Track.rightEdge.size());
        assertEquals(Track.leftEdge.size(), Track.segmentCount());
        assertTrue("the tutorial needs 14 centre points", Track.segmentCount() >= 14);
        for (int i = 0; i < Track.segmentCount(); i++) {
            TrackPoint left = (TrackPoint) Track.leftEdge.elementAt(i);
            TrackPoint right = (TrackPoint) Track.rightEdge.elementAt(i);
            TrackPoint centre = Track.getCenterPoint(i);
            assertEquals(left.index, centre.index);
            assertEquals((left.position[0] + right.position[0]) / 2, centre.position[0], 0.001f);
            assertEquals((left.position[2] + right.position[2]) / 2, centre.position[2], 0.001f);
            // segmentProgress across the track at the centre point has to be 0.5, within 0.2.
            float width = Track.segmentProgress(i, centre.position[0], centre.position[2]);
            assertEquals("the centre lies halfway across the track", 0.5f, width, 0.2f);
        }
    }

    @Test
    public void everyGridSlotLiesOnSegmentZeroOrOne() {
        float[] slot = new float[3];
        // Checks all 25 slots, 0 to 24, against the run-up before the line.
        for (int i = 0; i <= 24; i++) {
            TrackData.computeGridPosition(slot, i);
            int segment = segmentAt(slot[0], slot[1]);
            assertTrue("slot " + i + " is on segment " + segment, segment == 0 || segment == 1);
        }
    }

    @Test
    public void enteringSegmentTwoCountsALap() {
        assertEquals(-1, kart.checkpointIndex);
        driveOnto(1);
        driveOnto(2);
        // Entering segment 2 takes checkpointIndex from -1 to 0.
        assertEquals("the run-up ends at the line", 0, kart.checkpointIndex);
        for (int segment = 3; segment < track.segments.size(); segment++) {
            driveOnto(segment);
        }
        driveOnto(0);
        driveOnto(1);
        // Coming round to segments 0 and 1 still counts nothing; only entering segment 2 again
        // adds the lap.
        assertEquals(0, kart.checkpointIndex);
        driveOnto(2);
        assertEquals(1, kart.checkpointIndex);
    }

    @Test
    public void theTrackFileLoadsFromAStreamThatGivesAFewBytesAtATime() throws Exception {
        Resources.load(0, 0);
        TrackData data = TrackData.load(fewBytesAtATime(ResourceLoader.openStream("/australia.be")));
        assertEquals(track.segments.size(), data.sceneGraph.segments.size());
    }

    @Test
    public void aPropReadAFewBytesAtATimeKeepsItsPlace() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Writes the name's length first: "tree.prop" has 9 characters.
        out.writeInt(9);
        out.writeBytes("tree.prop");
        // Column-major, as the track files hold it: the translation (4, 0, 6) comes last.
        float[] matrix = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 4, 0, 6, 1};
        for (int i = 0; i < matrix.length; i++) {
            out.writeFloat(matrix[i]);
        }
        SceneProp prop = SceneProp.load(fewBytesAtATime(new ByteArrayInputStream(bytes.toByteArray())));
        float[] at = new float[3];
        prop.getTranslation(at);
        assertEquals(4, at[0], 0.001f);
        assertEquals("z is mirrored", -6, at[2], 0.001f);
    }

    @Test
    public void theLastTrackCountsLapsWithTheBackdropMeshDrawn() {
        // The finally block puts the setting back to 0, so later tests draw without the backdrop.
        DetailSettings.backgroundMode = 1;
        try {
            World.instance.loadRace(18);
            track = World.track.sceneGraph;
            kart = World.getPlayerCar();
            for (int segment = 1; segment <= 2; segment++) {
                int point = ((TrackSegment) track.segments.elementAt(segment)).firstPointIndex;
                float[] a = Track.getCenterPoint(point).position;
                float[] b = Track.getCenterPoint(point + 1).position;
                kart.setPosition((a[0] + b[0]) / 2, 0, (a[2] + b[2]) / 2);
                // Renders the whole world, backdrop included, and not just the track, so laps are
                // counted along the path a real frame takes.
                World.instance.render();
            }
            assertEquals("the run-up ends at the line", 0, kart.checkpointIndex);
        } finally {
            DetailSettings.backgroundMode = 0;
        }
    }

    @Test
    public void aTimingCursorStoppedAtTheBarsEndGivesTheLongestCountdown() {
        PitStop start = new PitStop();
        start.init();
        // The kart is full, so the first step ends the refill and the cursor starts to move.
        start.update(40);
        // A quarter turn of the sweep, about 1571 ms, brings the cursor to the bar's right end.
        start.update(1571);
        start.settle();
        assertEquals(2, start.state);
        // 2900 ms is short of the 3000 ms countdown, so update returns 1; 200 more brings it to
        // 3100 and it returns 0.
        assertEquals("3000 ms to count down", 1, start.update(2900));
        assertEquals(0, start.update(200));
    }

    @Test
    public void aCareerRaceEndsBeforeTheCareerHasCountedARound() {
        int index = Career.currentIndex;
        // The finally block restores both static values, so the other tests still see path 2 and
        // the career index they had.
        CareerMenuScreen.selectedPath = 1;
        // As Career.reset() leaves it.
        Career.currentIndex = -1;
        try {
            assertTrue(World.rescheduleSprites());
            for (int i = 0; i < World.sprites.size(); i++) {
                // rescheduleSprites returns true and gives every car checkpointIndex equal to
                // raceLaps, so the race counts as finished at once.
                assertEquals(World.raceLaps, ((Actor) World.sprites.elementAt(i)).checkpointIndex);
            }
        } finally {
            CareerMenuScreen.selectedPath = 2;
            Career.currentIndex = index;
        }
    }
}
