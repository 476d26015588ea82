/*
 * Shows three splash images in turn, each over a full-screen fill from backgroundColors, and then
 * hands control to the application. A key press, a pointer event not yet handled, or frameTimer
 * passing 3.0 in update each move frameIndex on and reset the timer, so a manual skip gives the
 * next image a full period. Stepping past the third image sets finished, removes the images from
 * ImageCache, clears the current screen and calls Device.startApp.
 */
package calsalio.menu;

import javax.microedition.lcdui.Graphics;

import calsalio.core.PointerEvent;
import calsalio.core.ResourceLoader;
import calsalio.ui.ScreenManager;
import calsalio.graphics.ImageCache;
import calsalio.graphics.Painter;
import calsalio.graphics.Sprite;
import calsalio.core.Device;

public final class SplashScreen extends ScreenManager {

    private int frameIndex;
    private Sprite[] splashImages = new Sprite[3];
    private int[] backgroundColors = {-1, -1, -1};
    /**
     * Accumulates update deltas for the current image and is reset whenever frameIndex changes.
     */
    private float frameTimer = 0.0f;

    public SplashScreen() {
        splashImages[0] = calsalio.graphics.ImageCache.get("/menu/splash_1.png");
        splashImages[1] = calsalio.graphics.ImageCache.get("/menu/splash_2.png");
        splashImages[2] = calsalio.graphics.ImageCache.get("/menu/splash_3.png");

        frameTimer = 0.0f;
        frameIndex = 0;

    }

    public final void onEnter() {
    }

    public final void paint() {
        Painter.setColor(backgroundColors[frameIndex]);
        Painter.fillRect(0, 0, Device.screenWidth, Device.screenHeight);
        // Without an image only the background fill shows.
        if (splashImages[frameIndex] != null) {
            Painter.drawImage(splashImages[frameIndex], Device.screenWidth / 2, Device.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public final boolean onPointerEvent(PointerEvent event) {
        // An event already handled elsewhere is consumed without advancing.
        if (event.handled) {
            return true;
        }
        frameTimer = 0.0f;
        frameIndex++;
        // A frameIndex equal to the image count of 3 means the last image has been passed.
        if (frameIndex >= splashImages.length) {
            finished = true;
            if (splashImages[0] != null) {
                ImageCache.remove(splashImages[0]);
            }
            if (splashImages[1] != null) {
                ImageCache.remove(splashImages[1]);
            }
            if (splashImages[2] != null) {
                ImageCache.remove(splashImages[2]);
            }
            ScreenManager.setScreen((ScreenManager) null);
            Device.startApp();
        }
        return true;
    }

    public final boolean onKeyEvent(ResourceLoader event) {
        // Only presses advance; any other key event returns false, as not consumed.
        if (event.pressed) {
            frameTimer = 0.0f;
            frameIndex++;
            if (frameIndex >= splashImages.length) {
                finished = true;
                if (splashImages[0] != null) {
                    ImageCache.remove(splashImages[0]);
                }
                if (splashImages[1] != null) {
                    ImageCache.remove(splashImages[1]);
                }
                if (splashImages[2] != null) {
                    ImageCache.remove(splashImages[2]);
                }
                ScreenManager.setScreen((ScreenManager) null);
                Device.startApp();
            }
            return true;
        } else {
            return false;
        }
    }

    public final void update(float delta) {
        frameTimer += delta;
        // Strict >, so a timer at exactly 3.0 waits one more update; the reset to 0 drops any
        // overshoot, so with steps of 0.5 the seventh update reaches 3.5 and advances, losing 0.5.
        if (frameTimer > 3.0f) {
            frameTimer = 0.0f;
            frameIndex++;
            if (frameIndex >= splashImages.length) {
                finished = true;
                if (splashImages[0] != null) {
                    ImageCache.remove(splashImages[0]);
                }
                if (splashImages[1] != null) {
                    ImageCache.remove(splashImages[1]);
                }
                if (splashImages[2] != null) {
                    ImageCache.remove(splashImages[2]);
                }
                ScreenManager.setScreen((ScreenManager) null);
                Device.startApp();
            }
        }
    }
}
