/*
 * Full-screen text page. The message is wrapped at "+" markers and the screen width, and up to
 * expectedFrameCount images named pattern + index + ".png" are loaded; if any frame is missing,
 * only frame 0 is kept. render fills the background colour and draws the logo and fire images, and
 * update then draws the lines below the logo with the first frame under the last line.
 */
package calsalio.menu;

import calsalio.core.Device;
import calsalio.core.TextRenderer;
import calsalio.graphics.ImageCache;
import calsalio.graphics.Painter;
import calsalio.graphics.Sprite;
import calsalio.system.MenuImages;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public class ImageTextScreen
        extends TextScreen {
    private Vector lines = new Vector();
    private int color;
    private Sprite icon;
    /**
     * Null when expectedFrameCount is 0 or less; otherwise it holds every frame or just frame 0.
     */
    private Sprite[] frames;
    private int currentFrame = 0;

    public ImageTextScreen(String text, String message, int color, String pattern, int expectedFrameCount) {
        this.width = Device.width;
        this.height = Device.height;
        this.color = color;
        // Lines come from message, split at "+" markers.
        this.lines = TextRenderer.wrapText(message, "+", this.width, 0);
        this.setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, MenuImages.softCancel, MenuImages.softCancelSelected);
        if (expectedFrameCount > 0) {
            this.frames = new Sprite[expectedFrameCount];
            // An exception stops loading part-way, and slots not reached stay null, which triggers
            // the fallback below.
            try {
                for (int i = 0; i < expectedFrameCount; ++i) {
                    this.frames[i] = ImageCache.get(new StringBuffer().append(pattern).append(i).append(".png").toString());
                }
            } catch (Exception exception) {
                // frames that failed to load are detected below
            }
            boolean loadedAll = true;
            for (int i = 0; i < expectedFrameCount; ++i) {
                if (this.frames[i] != null) continue;
                loadedAll = false;
                break;
            }
            // Example: pattern "a" with count 3 loads a0.png, a1.png and a2.png; if a1 is null,
            // the array becomes just {a0}.
            if (!loadedAll) {
                this.frames = new Sprite[1];
                // This fallback frame may itself be null, in which case update draws no icon.
                this.frames[0] = ImageCache.get(new StringBuffer().append(pattern).append(0).append(".png").toString());
            }
        }
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void render() {
        // Set on every render, so the fire backdrop appears whenever its image is loaded.
        this.fireVisible = true;
        Painter.setColor(this.color);
        Painter.fillRect(0, 0, Device.width, Device.height);
        if (this.logoVisible) {
            if (MenuImages.f1LogoBg != null) {
                Painter.drawImage(MenuImages.f1LogoBg, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            if (MenuImages.f1Logo != null) {
                Painter.drawImage(MenuImages.f1Logo, 0, 2, Graphics.TOP | Graphics.LEFT);
            }
        }
        if (this.fireVisible && MenuImages.fireBg != null) {
            Painter.drawImage(MenuImages.fireBg, 0, Device.height, Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    @Override
    public final void update() {
        // Only the first frame is ever shown.
        if (this.frames != null) {
            this.icon = this.frames[0];
        }
        int fh = Device.font.getHeight();
        int lineCount = this.lines.size();
        int iconH = 0;
        if (this.icon != null) {
            iconH = this.icon.getHeight();
        }
        int offsetY = 0;
        for (int i = 0; i < this.lines.size(); ++i) {
            // Line i sits at logo height + i * font height, e.g. logo 40 and font 12 put lines at
            // 40, 52 and 64; MenuImages.f1LogoBg must be loaded here.
            offsetY = 0 + MenuImages.f1LogoBg.getHeight() + i * fh;
            TextRenderer.drawText((String) this.lines.elementAt(i), this.width >> 1, offsetY, Graphics.HCENTER | Graphics.TOP, 0);
        }
        // offsetY holds the last line's top, so the icon sits one font height below it; with no
        // lines, it is one font height from the top.
        if (this.icon != null) {
            Painter.drawImage(this.icon, this.width >> 1, offsetY + fh, Graphics.HCENTER | Graphics.TOP);
        }
    }
}
