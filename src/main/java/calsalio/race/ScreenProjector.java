/*
 * Projects a world-space point to screen pixels through an M3G camera, and loads images by path,
 * giving null if creation throws. projectToScreen rewrites its four-element coords array in place,
 * even when the point is rejected, and reuses two static Transforms that each call overwrites.
 */
package calsalio.race;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Transform;

public final class ScreenProjector {
    private static Transform worldToCamera = new Transform();
    private static Transform projection = new Transform();

    public static boolean projectToScreen(Camera camera, int width, int height, float[] coords) {
        Camera projCamera = camera;
        int screenW = width;
        int screenH = height;
        float[] ap = coords;
        projCamera.getCompositeTransform(worldToCamera);
        worldToCamera.invert();
        projCamera.getProjection(projection);
        worldToCamera.transform(ap);
        projection.transform(ap);
        float homogW = 1.0f / ap[3];
        ap[0] *= homogW;
        ap[1] *= homogW;
        ap[2] *= homogW;
        boolean clipped = false;
        if (ap[2] < 0.0f) {
            clipped = true;
        }
        if (clipped == false) {
            ap[0] += 1.0f;
            ap[1] += 1.0f;
            ap[0] /= 2.0f;
            ap[1] /= 2.0f;
            ap[0] *= screenW;
            ap[1] *= screenH;
            // Normalised x from -1 to 1 spans 0 to width before this mirror, so with width 240, x
            // -1 ends at 240 and x 1 ends at 0; y is not mirrored.
            ap[0] = screenW - ap[0];
            if (ap[0] < 0.0f || ap[0] > screenW || ap[1] < 0.0f || ap[1] > screenH) {
                clipped = true;
            }
        }
        return clipped == false;
    }

    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            return null;
        }
    }
}
