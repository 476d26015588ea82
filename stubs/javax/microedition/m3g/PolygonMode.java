// Stand-in for JSR-184 (javax.microedition.m3g): keeps culling and perspective correction.
package javax.microedition.m3g;

public class PolygonMode extends Object3D {
    public static final int CULL_NONE = 162;

    private int culling = 160;
    private boolean perspectiveCorrection;

    /**
     * Invalid modes pass here, unlike M3G.
     */
    public void setCulling(int mode) {
        culling = mode;
    }

    public void setPerspectiveCorrectionEnable(boolean enable) {
        perspectiveCorrection = enable;
    }
}
