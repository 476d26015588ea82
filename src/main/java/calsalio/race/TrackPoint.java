/*
 * Holds a point's x, y, z position and its index, whose scene-graph segment decides its
 * visibility.
 */
package calsalio.race;

public final class TrackPoint {
    public float[] position = new float[3];
    public int index;

    public TrackPoint(int index) {
        this.index = index;
    }

    public final boolean isVisible() {
        return World.track.sceneGraph.isSegmentEnabled(this.index);
    }
}
