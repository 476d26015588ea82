/*
 * Draws a meter centred horizontally one sixth of the way down the screen, choosing its look from
 * a static stage that setStage stores. A stage of 0 or below shows only the empty image, and 5 or
 * above only the full image. Stages 1 to 4 draw the full image, then draw the empty image on top
 * of it, clipped to a left-hand strip that is 4/5, 3/5, 2/5 or 1/5 of the meter's width.
 */
package calsalio.race;

import javax.microedition.lcdui.Graphics;

import calsalio.core.Device;
import calsalio.graphics.Painter;

public final class Countdown {
    /**
     * Nothing checks the range of this value: anything below 1 falls into the empty branch and
     * anything above 4 into the full branch.
     */
    private static int stage = 0;

    public static void setStage(int newStage) {
        stage = newStage;
    }

    // Higher stages clip the empty meter narrower, revealing more of the full one underneath.
    public static void draw() {
        // Both images are placed with the same anchor, so the full image's width also gives the
        // strip widths. For a width of 100 the strips are 80, 60, 40 and 20 pixels for stages 1 to
        // 4.
        int width = Resources.meterFull.getWidth();
        int height = Resources.meterFull.getHeight();
        if (stage <= 0) {
            Painter.drawImage(Resources.meterEmpty, Device.screenWidth >> 1, Device.screenHeight / 6, Graphics.HCENTER | Graphics.TOP);
        } else if (stage >= 5) {
            Painter.drawImage(Resources.meterFull, Device.screenWidth >> 1, Device.screenHeight / 6, Graphics.HCENTER | Graphics.TOP);
        } else if (stage == 1) {
            Painter.drawImage(Resources.meterFull, Device.screenWidth >> 1, Device.screenHeight / 6, Graphics.HCENTER | Graphics.TOP);
            // The clip's left edge is the centre minus half the width, which is where the HCENTER
            // anchor puts the image's left edge.
            Painter.setClipRect((Device.screenWidth >> 1) - width / 2, Device.screenHeight / 6, (width << 2) / 5, height);
            Painter.drawImage(Resources.meterEmpty, Device.screenWidth >> 1, Device.screenHeight / 6, Graphics.HCENTER | Graphics.TOP);
        } else if (stage == 2) {
            Painter.drawImage(Resources.meterFull, Device.screenWidth >> 1, Device.screenHeight / 6, Graphics.HCENTER | Graphics.TOP);
            Painter.setClipRect((Device.screenWidth >> 1) - width / 2, Device.screenHeight / 6, width * 3 / 5, height);
            Painter.drawImage(Resources.meterEmpty, Device.screenWidth >> 1, Device.screenHeight / 6, Graphics.HCENTER | Graphics.TOP);
        } else if (stage == 3) {
            Painter.drawImage(Resources.meterFull, Device.screenWidth >> 1, Device.screenHeight / 6, Graphics.HCENTER | Graphics.TOP);
            Painter.setClipRect((Device.screenWidth >> 1) - width / 2, Device.screenHeight / 6, (width << 1) / 5, height);
            Painter.drawImage(Resources.meterEmpty, Device.screenWidth >> 1, Device.screenHeight / 6, Graphics.HCENTER | Graphics.TOP);
        } else if (stage == 4) {
            Painter.drawImage(Resources.meterFull, Device.screenWidth >> 1, Device.screenHeight / 6, Graphics.HCENTER | Graphics.TOP);
            Painter.setClipRect((Device.screenWidth >> 1) - width / 2, Device.screenHeight / 6, width / 5, height);
            Painter.drawImage(Resources.meterEmpty, Device.screenWidth >> 1, Device.screenHeight / 6, Graphics.HCENTER | Graphics.TOP);
        }
        // The clip is reset to the whole screen, not to whatever it was before, so later drawing
        // is not confined to the strip.
        Painter.setClipRect(0, 0, Device.screenWidth, Device.screenHeight);
    }
}
