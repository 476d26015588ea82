// Stand-in for JSR-184 (javax.microedition.m3g): keeps its image.
package javax.microedition.m3g;

public class Texture2D extends Transformable {
    private Image2D image;

    public Texture2D(Image2D image) {
        this.image = image;
    }
}
