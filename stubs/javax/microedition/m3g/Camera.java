// Stand-in for JSR-184 (javax.microedition.m3g): holds the projection set by setPerspective.
package javax.microedition.m3g;

public class Camera extends Node {
    public static final int GENERIC = 48;
    public static final int PERSPECTIVE = 49;

    private int projectionType = GENERIC;
    private Transform projection = new Transform();

    /**
     * Unlike M3G, there is no IllegalArgumentException for a bad fovy, aspect ratio or near and
     * far planes.
     */
    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        float h = (float) (1.0 / Math.tan(Math.toRadians(fovy) / 2.0));
        float[] m = new float[16];
        m[0] = h / aspectRatio;
        m[5] = h;
        m[10] = -(near + far) / (far - near);
        m[11] = -2f * near * far / (far - near);
        m[14] = -1f;
        projection.set(m);
        projectionType = PERSPECTIVE;
    }

    public int getProjection(Transform transform) {
        if (transform != null) {
            transform.set(projection);
        }
        return projectionType;
    }
}
