// Stand-in for JSR-184 (javax.microedition.m3g): no renderer; clear fills the viewport with the
// background colour on the bound lcdui Graphics, render draws nothing.
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
    private static Graphics3D instance;

    private Graphics target;
    private Camera camera;
    private Transform cameraTransform;
    private int viewportX, viewportY, viewportWidth, viewportHeight;

    private Graphics3D() {
    }

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void setCamera(Camera camera, Transform transform) {
        this.camera = camera;
        this.cameraTransform = (transform == null) ? null : new Transform(transform);
    }

    /** The viewport starts as the target's clip rectangle. */
    public void bindTarget(Object target, boolean depthBuffer, int hints) {
        // Binding twice is allowed here; M3G throws IllegalStateException while a target is
        // already bound.
        this.target = (Graphics) target;
        setViewport(this.target.getClipX(), this.target.getClipY(),
                this.target.getClipWidth(), this.target.getClipHeight());
    }

    public void setViewport(int x, int y, int width, int height) {
        viewportX = x;
        viewportY = y;
        viewportWidth = width;
        viewportHeight = height;
    }

    public void clear(Background background) {
        // Without a bound target this does nothing; M3G throws IllegalStateException.
        if (target != null) {
            target.setColor(background == null ? 0 : background.getColor());
            target.fillRect(viewportX, viewportY, viewportWidth, viewportHeight);
        }
    }

    public void render(Node node, Transform transform) {
        if (node == null) {
            throw new NullPointerException();
        }
    }

    public void releaseTarget() {
        target = null;
    }
}
