// Stand-in for JSR-184 (javax.microedition.m3g): keeps blending and depth settings.
package javax.microedition.m3g;

public class CompositingMode extends Object3D {
    public static final int ALPHA = 64;

    private int blending = 68;
    private boolean depthWrite = true;
    private boolean depthTest = true;

    /**
     * Unlike M3G, this accepts unknown modes without IllegalArgumentException.
     */
    public void setBlending(int mode) {
        blending = mode;
    }

    public void setDepthWriteEnable(boolean enable) {
        depthWrite = enable;
    }

    public void setDepthTestEnable(boolean enable) {
        depthTest = enable;
    }
}
