/*
 * Gives two stateless tests on the x/z plane, both built from 2D cross products: a signed distance
 * from a point to a line, and a test for whether two segments cross. Calls can come in any order.
 */
package calsalio.race;

/**
 * Geometry on the x/z plane for Track.
 */
public final class PlaneGeometry {

    /**
     * Signed distance of P from the line through A and B. It is positive on the left of A to B;
     * heading 0 drives toward -x with the left at +z, so for a right edge that is the track side.
     */
    public static float lineDistance(float px, float pz, float ax, float az, float bx, float bz) {
        float dx = bx - ax;
        float dz = bz - az;
        // The numerator is the cross product of AB with AP, and dividing by the length of AB turns
        // it into a distance. Example: A (0,0), B (0,1) and P (2,0) give (1*2 - 0*0)/1 = 2.
        return (dz * (px - ax) - dx * (pz - az)) / (float) Math.sqrt(dx * dx + dz * dz);
    }

    /**
     * True when segment 1-2 and segment A-B cross or touch.
     */
    public static boolean segmentsIntersect(float x1, float z1, float x2, float z2, float ax, float az, float bx, float bz) {
        float d1 = (bx - ax) * (z1 - az) - (bz - az) * (x1 - ax);
        float d2 = (bx - ax) * (z2 - az) - (bz - az) * (x2 - ax);
        float d3 = (x2 - x1) * (az - z1) - (z2 - z1) * (ax - x1);
        float d4 = (x2 - x1) * (bz - z1) - (z2 - z1) * (bx - x1);
        return d1 * d2 <= 0f && d3 * d4 <= 0f && (d1 != 0f || d2 != 0f);
    }
}
