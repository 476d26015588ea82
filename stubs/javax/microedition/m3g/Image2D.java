// Stand-in for JSR-184 (javax.microedition.m3g): keeps the format and the lcdui image.
package javax.microedition.m3g;

public class Image2D extends Object3D {
    public static final int RGB = 99;
    public static final int RGBA = 100;

    private int format;
    private Object image;

    /**
     * Invalid formats pass here, unlike M3G.
     */
    public Image2D(int format, Object image) {
        this.format = format;
        this.image = image;
    }
}
