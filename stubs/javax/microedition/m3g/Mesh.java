// Stand-in for JSR-184 (javax.microedition.m3g): keeps its vertices, strips and appearances.
package javax.microedition.m3g;

public class Mesh extends Node {
    VertexBuffer vertices;
    IndexBuffer[] submeshes;
    Appearance[] appearances;

    /**
     * No checks here; M3G throws NullPointerException for null arguments and
     * IllegalArgumentException for empty submeshes or too few appearances.
     */
    public Mesh(VertexBuffer vertices, IndexBuffer[] submeshes, Appearance[] appearances) {
        this.vertices = vertices;
        this.submeshes = submeshes;
        this.appearances = appearances;
    }

    /** Lowers hit[0] to the nearest t >= 0 below it where the ray meets a triangle. */
    boolean pick(float[] o, float[] d, float[] hit) {
        VertexArray positions = vertices.positions;
        if (positions == null) {
            return false;
        }
        boolean found = false;
        for (int s = 0; s < submeshes.length; s++) {
            int[] indices = submeshes[s].indices;
            int[] strips = submeshes[s].stripLengths;
            int start = 0;
            for (int k = 0; k < strips.length; k++) {
                for (int i = start; i + 2 < start + strips[k]; i++) {
                    float t = intersect(o, d, indices[i], indices[i + 1], indices[i + 2]);
                    if (t >= 0f && t < hit[0]) {
                        hit[0] = t;
                        found = true;
                    }
                }
                start += strips[k];
            }
        }
        return found;
    }

    private float[] position(int index) {
        short[] v = vertices.positions.values;
        float scale = vertices.positionScale;
        float[] bias = vertices.positionBias;
        float[] p = new float[3];
        for (int i = 0; i < 3; i++) {
            p[i] = v[index * 3 + i] * scale + (bias == null ? 0f : bias[i]);
        }
        return p;
    }

    /** Moller-Trumbore; returns the ray parameter, or -1 for a miss. */
    private float intersect(float[] o, float[] d, int i0, int i1, int i2) {
        float[] a = position(i0), b = position(i1), c = position(i2);
        double e1x = b[0] - a[0], e1y = b[1] - a[1], e1z = b[2] - a[2];
        double e2x = c[0] - a[0], e2y = c[1] - a[1], e2z = c[2] - a[2];
        double px = d[1] * e2z - d[2] * e2y;
        double py = d[2] * e2x - d[0] * e2z;
        double pz = d[0] * e2y - d[1] * e2x;
        double det = e1x * px + e1y * py + e1z * pz;
        if (det == 0.0) {
            return -1f;
        }
        double sx = o[0] - a[0], sy = o[1] - a[1], sz = o[2] - a[2];
        double u = (sx * px + sy * py + sz * pz) / det;
        if (u < 0.0 || u > 1.0) {
            return -1f;
        }
        double qx = sy * e1z - sz * e1y;
        double qy = sz * e1x - sx * e1z;
        double qz = sx * e1y - sy * e1x;
        double v = (d[0] * qx + d[1] * qy + d[2] * qz) / det;
        if (v < 0.0 || u + v > 1.0) {
            return -1f;
        }
        return (float) ((e2x * qx + e2y * qy + e2z * qz) / det);
    }
}
