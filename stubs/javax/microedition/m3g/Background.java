// Stand-in for JSR-184 (javax.microedition.m3g): keeps the clear colour, image, modes and crop.
package javax.microedition.m3g;

public class Background extends Object3D {
    private int color;
    private Image2D image;
    private int imageModeX = 32, imageModeY = 32;
    private int cropX, cropY, cropWidth, cropHeight;

    public void setColor(int argb) {
        color = argb;
    }

    public int getColor() {
        return color;
    }

    public void setImage(Image2D image) {
        this.image = image;
    }

    public void setImageMode(int modeX, int modeY) {
        imageModeX = modeX;
        imageModeY = modeY;
    }

    /**
     * A negative width or height is kept here; M3G throws IllegalArgumentException for it.
     */
    public void setCrop(int x, int y, int width, int height) {
        cropX = x;
        cropY = y;
        cropWidth = width;
        cropHeight = height;
    }
}
