package calsalio.race;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Camera;

import calsalio.core.Device;
import calsalio.core.GameLog;
import calsalio.graphics.ImageCache;
import calsalio.graphics.Painter;
import calsalio.graphics.Sprite;

/**
 * Static camera-lens flare renderer.
 *
 * <p>
 * This class loads a small set of flare textures and projects a fixed world
 * point into screen space using the active camera. When that point is
 * on-screen and the setting flag is enabled, it draws a sequence of flares
 * along the line through the screen center.
 * </p>
 *
 */
public final class LensFlare {

  /** Scratch vector reused to avoid allocations each frame. */
  private static float[] screenPosition = new float[4];

  /** Loaded flare images. */
  private static Sprite[] flareImages = null;

  /**
   * Loads the flare images used by {@link #drawFlares()}.
   */
  static public void loadFlareImages() {
    Sprite image = null;
    try {
      // The array exists only if the first image loads. Otherwise flareImages stays null and
      // drawFlares draws nothing.
      if ((image = ImageCache.get("/flare1.png")) != null) {
        flareImages = new Sprite[3];
        flareImages[0] = image;
        flareImages[1] = ImageCache.get("/flare2.png");
        flareImages[2] = ImageCache.get("/flare3.png");
      }
    } catch (Exception e1) {
      // Lens image failed to load
      GameLog.log(1, "Lens image loading failed!");
    }
  }

  /**
   * Draws a simple lens-flare effect if the fixed point is currently visible on
   * screen.
   */
  static public void drawFlares() {
    if (!RaceSettings.effectsOn) {
      return;
    }
    if (flareImages == null) {
      return;
    }

    // The fixed world point (20, 20, 20) with w = 1. After projection this array is read back as
    // screen coordinates.
    screenPosition[0] = 20f;
    screenPosition[1] = 20f;
    screenPosition[2] = 20f;
    screenPosition[3] = 1f;

    Camera cam = CameraRig.getCamera();

    if (!ScreenProjector.projectToScreen(cam, Device.screenWidth,
        Device.screenHeight, screenPosition)) {
      return;
    }

    // Vector from the projected point to the screen centre. The centre plus this vector is the
    // point mirrored through the centre.
    float dx = Device.screenWidth / 2 - screenPosition[0];
    float dy = Device.screenHeight / 2 - screenPosition[1];
    float length = (float) Math.sqrt(dx * dx + dy * dy);
    float ndx = dx / length;
    float ndy = dy / length;
    // The vertical component is forced upward, so no flare lands below the centre.
    if (ndy > 0.0f) {
      ndy = (-ndy);
    }
    // Example on a 240x320 screen with the point at (60, 100): dx = dy = 60, ndy flips to -0.707,
    // and this flare lands at (180, 100).
    int x = (int) (ndx * length + Device.screenWidth / 2);
    int y = (int) (ndy * length + Device.screenHeight / 2);
    Painter.drawImage(flareImages[0], x, y, Graphics.HCENTER | Graphics.VCENTER);

    x = (int) ((ndx * length) / 2 + Device.screenWidth / 2);
    y = (int) ((ndy * length) / 2 + Device.screenHeight / 2);
    Painter.drawImage(flareImages[1], x, y, Graphics.HCENTER | Graphics.VCENTER);

    x = (int) ((ndx * length) / 3 + Device.screenWidth / 2);
    y = (int) ((ndy * length) / 3 + Device.screenHeight / 2);
    Painter.drawImage(flareImages[2], x, y, Graphics.HCENTER | Graphics.VCENTER);

    x = (int) ((ndx * length) / 8 + Device.screenWidth / 2);
    y = (int) ((ndy * length) / 8 + Device.screenHeight / 2);
    Painter.drawImage(flareImages[0], x, y, Graphics.HCENTER | Graphics.VCENTER);

    // Negative fractions place flares on the light's side of the centre horizontally.
    x = (int) ((ndx * length) / (-2) + Device.screenWidth / 2);
    y = (int) ((ndy * length) / (-2) + Device.screenHeight / 2);
    Painter.drawImage(flareImages[2], x, y, Graphics.HCENTER | Graphics.VCENTER);

    x = (int) ((ndx * length) / (-4) + Device.screenWidth / 2);
    y = (int) ((ndy * length) / (-4) + Device.screenHeight / 2);
    Painter.drawImage(flareImages[0], x, y, Graphics.HCENTER | Graphics.VCENTER);

    x = (int) ((ndx * length) / (-5.5) + Device.screenWidth / 2);
    y = (int) ((ndy * length) / (-5.5) + Device.screenHeight / 2);
    Painter.drawImage(flareImages[1], x, y, Graphics.HCENTER | Graphics.VCENTER);

  }
  
}
