/*
 * Keeps the lines of the last setText and draws a window of them on every update call; the
 * window's start comes from the wall clock, so no scroll position is stored.
 */
package calsalio.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import calsalio.core.Device;
import calsalio.core.TextRenderer;

/**
 * Text block at x, y, w, h: broken at "+", wrapped to w and centred. When the text is longer
 * than the box, it steps through the lines every 1.5 seconds.
 */
public class TextBox {
    private int x, y, w, h;
    private Vector lines = new Vector();

    public TextBox(boolean border, int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public void setText(String text) {
        lines = TextRenderer.wrap(text, "+", w, 0);
    }

    public void update() {
        int fh = Device.getFont(0).getHeight();
        int visible = h / fh;
        // With 10 lines and 4 visible there are 7 start rows, so first runs 0 to 6, one step each
        // 1500 ms, then wraps to 0.
        int first = lines.size() > visible ? (int) (System.currentTimeMillis() / 1500 % (lines.size() - visible + 1)) : 0;
        for (int i = 0; i < visible && first + i < lines.size(); ++i) {
            TextRenderer.drawText((String) lines.elementAt(first + i), x + w / 2, y + i * fh, Graphics.HCENTER | Graphics.TOP, 0);
        }
    }
}
