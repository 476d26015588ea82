/*
 * A text box drawn over its rectangle and shown as a screen. setText wraps the body into lines,
 * moveFocus moves the first shown line, and paint draws the lines that fit. Back only sets
 * dismissed through openNextScreen. afterInput, which ScreenManager runs after every dispatched
 * event, then makes the switch to returnScreen once the handler chain has returned.
 */
package calsalio.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import calsalio.core.Device;
import calsalio.core.TextRenderer;
import calsalio.graphics.Painter;

/**
 * Dialog box at x, y, w, h with a body text broken at "+" and wrapped to the box width. A
 * scrollable box scrolls with up and down. Back returns to the owner when there is one: the
 * screen sets dismissed and the owner is shown after the event.
 */
public class Dialog extends ScreenManager {
    public boolean dismissed;
    private boolean scrollable;
    private Vector lines = new Vector();
    private int firstLine;

    public Dialog(int x, int y, int w, int h, boolean scrollable) {
        this(x, y, w, h, scrollable, null);
    }

    /**
     * setOwner stores the owner under both returnScreen and previousScreen; with null, Back does
     * nothing.
     */
    public Dialog(int x, int y, int w, int h, boolean scrollable, ScreenManager returnScreen) {
        this.left = x;
        this.top = y;
        this.width = w;
        this.height = h;
        this.scrollable = scrollable;
        setOwner(returnScreen);
    }

    /**
     * The style and modal arguments change nothing.
     */
    public Dialog(int x, int y, int w, int h, boolean scrollable, int style, boolean modal, ScreenManager returnScreen) {
        this(x, y, w, h, scrollable, returnScreen);
    }

    /**
     * All the layout aliases just scroll back to the first line.
     */
    public void layout() {
        firstLine = 0;
    }

    public void reset() {
        layout();
    }

    public void init() {
        layout();
    }

    public void initLayout() {
        layout();
    }

    public void setText(String text) {
        setText(text, "+");
    }

    public void setText(String text, String separator) {
        // Wrapping uses the box width less 8, which leaves 4 on each side of the centred text, and
        // display restarts at the first line.
        lines = TextRenderer.wrap(text, separator, width - 8, 0);
        firstLine = 0;
    }

    public void setMessage(String text) {
        setText(text);
    }

    public void setTitle(String text) {
        setText(text);
    }

    /**
     * Without an owner, Back is reported unused and the dialog stays shown.
     */
    public boolean openNextScreen() {
        if (returnScreen != null) {
            dismissed = true;
            return true;
        }
        return false;
    }

    protected boolean moveFocus(int step) {
        int next = firstLine + step;
        // Scrolling stops once the last line is in view: with 10 lines and 4 visible, firstLine
        // ranges over 0 to 6. The key counts as used whenever the dialog is scrollable, even at an
        // end, while a non-scrollable dialog reports up and down as unused.
        if (scrollable && next >= 0 && next + visibleLines() <= lines.size()) {
            firstLine = next;
        }
        return scrollable;
    }

    private int visibleLines() {
        // This is the number of lines that fit inside a 4 inset at top and bottom: height 220 with
        // a 16-high font gives 13.
        return (height - 8) / Device.getFont(0).getHeight();
    }

    public void paint() {
        // The whole box is filled with one fixed colour before the lines are drawn.
        Painter.setColor(-15001317);
        Painter.fillRect(left, top, width, height);
        int fh = Device.getFont(0).getHeight();
        for (int i = 0; i < visibleLines() && firstLine + i < lines.size(); ++i) {
            TextRenderer.drawText((String) lines.elementAt(firstLine + i), left + width / 2, top + 4 + i * fh, Graphics.HCENTER | Graphics.TOP, 0);
        }
    }

    /**
     * The flag is cleared first so the switch happens only once, and the getCurrent check skips it
     * when a handler has already shown another screen.
     */
    protected void afterInput() {
        if (dismissed) {
            dismissed = false;
            if (getCurrent() == this) {
                show(returnScreen);
            }
        }
    }
}
