/*
 * Builds a small rotating minimap of the track around the player's car. The constructor reads the
 * x and z of every track point, shifts them so the minimum is zero and scales them into a 48 by 48
 * box. draw walks the live centreline: 30 segments ahead of the car and 15 behind. Each step adds
 * half the world delta, and the path is rotated about (32, 32) by the car's heading. Marker icons
 * are drawn where a segment index matches a stored marker, and an animated arrow is drawn at the
 * centre.
 */
package calsalio.race;

import calsalio.graphics.Painter;
import calsalio.system.OptionsScreen;
import calsalio.system.Viewport;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TrackMap {
    private int frame = 0;
    private float mapWidth = 48.0F;
    private float mapHeight = 48.0F;
    /**
     * Row 0 holds the x values and row 1 the z values, one column per track point.
     */
    private int[][] points = null;
    private int pointCount;
    private int offsetX;
    private int minX;
    private int maxX;
    private int offsetY;
    private int minY;
    private int maxY;
    private float scaleX;
    private float scaleY;
    /**
     * Entries default to 0, so slots never set through setMarker match centreline index 0.
     */
    private int[] markers;
    private boolean visible = true;

    public TrackMap(int markerCount, Vector vector) {
        this.markers = new int[markerCount];
        // These sentinels only work if the coordinates lie within ±65535.
        this.minY = 65535;
        this.minX = 65535;
        this.maxY = -65535;
        this.maxX = -65535;
        this.pointCount = vector.size();
        this.points = new int[2][this.pointCount];
        for (int i = 0; i < this.pointCount; i++) {
            TrackPoint p;
            int x = (int) (p = (TrackPoint) vector.elementAt(i)).position[0];
            int z = (int) p.position[2];
            this.points[0][i] = x;
            this.points[1][i] = z;
            if (x < this.minX) {
                this.minX = x;
            }
            if (z < this.minY) {
                this.minY = z;
            }
            if (x > this.maxX) {
                this.maxX = x;
            }
            if (z > this.maxY) {
                this.maxY = z;
            }
        }
        this.offsetX = -this.minX;
        this.offsetY = -this.minY;
        // If all points share one x, rangeX is 0 and scaleX is infinite. The shifted x is then 0,
        // 0 times infinity is NaN, and NaN casts to 0.
        int rangeX = this.maxX - this.minX;
        int rangeY = this.maxY - this.minY;
        this.scaleX = mapWidth / rangeX;
        this.scaleY = mapHeight / rangeY;
        // Example: x spans -100 to 140, so the offset is 100, the range 240 and the scale 0.2. A
        // point at x = 20 becomes 120, then 24.
        for (int i = 0; i < this.pointCount; i++) {
            this.points[0][i] += this.offsetX;
            this.points[1][i] += this.offsetY;
            int[] xs = this.points[0];
            xs[i] = (int) (xs[i] * this.scaleX);
            int[] ys = this.points[1];
            ys[i] = (int) (ys[i] * this.scaleY);
        }
    }

    public final void draw() {
        if (this.visible && OptionsScreen.minimapEnabled) {
            int savedX = Painter.getClipX();
            int savedY = Painter.getClipY();
            int savedWidth = Painter.getClipWidth();
            int savedHeight = Painter.getClipHeight();
            // The previous clip was saved just above and is restored at the end, so callers keep
            // their own clip.
            Painter.setClipRect(3, 53, Viewport.width - 6, Viewport.height - 6);
            // Rain-banned tracks draw in -1 (all bits set) instead of 0.
            Painter.setColor(World.isRainBanned(World.trackIndex) ? -1 : 0);
            int startIndex = World.getPlayerCar().centerIndex;
            float lastX = 32.0F;
            float lastY = 32.0F;
            // Segments are rotated around the map centre (32, 32) by the car's heading.
            float angle = World.getPlayerCar().getHeading() - 90.0F;
            int size = Track.centerline.size();
            // Advances every drawn call. The arrow frame is frame / 2 % 4, so the image changes
            // every second call and cycles through four images.
            this.frame++;
            // Indices past the end wrap through % size; negative ones get size added first. With
            // size 100 and a start of 90, i = 105 reads point 5.
            for (int i = startIndex; i < startIndex + 30; i++) {
                int idx = i;
                if (i < 0) {
                    idx += size;
                }
                TrackPoint p1 = Track.getCenterPoint(idx % size);
                TrackPoint p2;
                float dx = (p2 = Track.getCenterPoint((idx + 1) % size)).position[0] - p1.position[0];
                float dz = p2.position[2] - p1.position[2];
                // Each step moves half the world delta from the previous vertex, beginning at the
                // map centre, so the car sits at (32, 32).
                float midX = lastX + dx * 0.5F;
                float midY = lastY + dz * 0.5F;
                // Rotates the offset from the centre by the heading angle with a 2-D rotation
                // matrix, for both the segment start and its end.
                float rx = (lastX - 32.0F) * (float) Math.cos(Math.toRadians(angle))
                        + (lastY - 32.0F) * (float) Math.sin(Math.toRadians(angle));
                float ry = -(lastX - 32.0F) * (float) Math.sin(Math.toRadians(angle))
                        + (lastY - 32.0F) * (float) Math.cos(Math.toRadians(angle));
                float rmx = (midX - 32.0F) * (float) Math.cos(Math.toRadians(angle))
                        + (midY - 32.0F) * (float) Math.sin(Math.toRadians(angle));
                float rmy = -(midX - 32.0F) * (float) Math.sin(Math.toRadians(angle))
                        + (midY - 32.0F) * (float) Math.cos(Math.toRadians(angle));
                float screenX = rx + 32.0F;
                float screenY = ry + 32.0F;
                // The +50 shifts the 64-unit map down into the clipped band starting at y = 53;
                // the arrow's y of 82 is 32 + 50.
                Painter.drawLine((int) screenX, (int) screenY + 50, (int) (rmx + 32.0F), (int) (rmy + 32.0F) + 50);
                for (int mi = 0; mi < this.markers.length; mi++) {
                    if (this.markers[mi] == idx % size) {
                        Painter.drawImage(Resources.markerIcon, (int) screenX, (int) screenY + 50, Graphics.HCENTER | Graphics.VCENTER);
                    }
                }
                lastX = midX;
                lastY = midY;
            }
            float prevX = 32.0F;
            float prevY = 32.0F;
            // Walks backwards for 15 segments, using the previous point as p2 so the trail behind
            // the car extends from the centre.
            for (int i = startIndex; i > startIndex - 15; i--) {
                int idx = i;
                if (i < 0) {
                    idx += size;
                }
                TrackPoint p1 = Track.getCenterPoint(idx % size);
                // Steps back and wraps, so with a start index of 0 the previous point is size - 1.
                if (--idx < 0) {
                    idx += size;
                }
                TrackPoint p2;
                float dx = (p2 = Track.getCenterPoint(idx % size)).position[0] - p1.position[0];
                float dz = p2.position[2] - p1.position[2];
                float midX = prevX + dx * 0.5F;
                float midY = prevY + dz * 0.5F;
                float rx = (prevX - 32.0F) * (float) Math.cos(Math.toRadians(angle))
                        + (prevY - 32.0F) * (float) Math.sin(Math.toRadians(angle));
                float ry = -(prevX - 32.0F) * (float) Math.sin(Math.toRadians(angle))
                        + (prevY - 32.0F) * (float) Math.cos(Math.toRadians(angle));
                float rmx = (midX - 32.0F) * (float) Math.cos(Math.toRadians(angle))
                        + (midY - 32.0F) * (float) Math.sin(Math.toRadians(angle));
                float rmy = -(midX - 32.0F) * (float) Math.sin(Math.toRadians(angle))
                        + (midY - 32.0F) * (float) Math.cos(Math.toRadians(angle));
                float screenX = rx + 32.0F;
                float screenY = ry + 32.0F;
                Painter.drawLine((int) screenX, (int) screenY + 50, (int) (rmx + 32.0F), (int) (rmy + 32.0F) + 50);
                for (int mi = 0; mi < this.markers.length; mi++) {
                    // idx has already been stepped back here, so the match is against p2's index,
                    // not p1's.
                    if (this.markers[mi] == idx % size) {
                        Painter.drawImage(Resources.markerIcon, (int) screenX, (int) screenY + 50, Graphics.HCENTER | Graphics.VCENTER);
                    }
                }
                prevX = midX;
                prevY = midY;
            }
            Painter.drawImage(Resources.playerArrowFrames[this.frame / 2 % 4], 32, 82, Graphics.HCENTER | Graphics.VCENTER);
            Painter.setClipRect(savedX, savedY, savedWidth, savedHeight);
            return;
        }
    }

    public final void setMarker(int index, int value) {
        // Indices at or beyond the array length are ignored; a negative index throws
        // ArrayIndexOutOfBoundsException.
        if (index < this.markers.length) {
            this.markers[index] = value;
        }
    }
}
