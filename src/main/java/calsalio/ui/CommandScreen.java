/*
 * A menu of text rows built on ScreenManager's navigation. items holds the labels, and moveFocus
 * and onCommand change selectedIndex. paint lays the rows out and stores firstRow, shownRows,
 * rowTop and rowHeight, which rowAt later uses for hit testing. Because rowAt reads what the last
 * paint stored, taps map to rows according to the last frame drawn.
 */
package calsalio.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import calsalio.core.Device;
import calsalio.core.TextRenderer;
import calsalio.graphics.Painter;
import calsalio.system.MenuImages;

/**
 * Vertical list of text rows, centred between the logo and the soft keys. Up and down move the
 * selection, OK runs onCommand(selectedIndex), and a tap on a row arrives as handleKey(1000 + row).
 */
public class CommandScreen extends ScreenManager {
    protected Vector items = new Vector();
    public int selectedIndex;
    private int firstRow;
    private int shownRows;
    private int rowTop;
    /**
     * Starting at 1 keeps the division in rowAt from failing before the first paint.
     */
    private int rowHeight = 1;

    public void addOption(String text) {
        addItem(text);
    }

    public void addItem(String text) {
        items.addElement(text);
    }

    /**
     * The flag has no effect on how the row is drawn.
     */
    public void addItem(String text, boolean flag) {
        addItem(text);
    }

    /**
     * Keeps the selected row, so a list rebuilt in place does not move the cursor.
     */
    public void clearItems() {
        items.removeAllElements();
    }

    /**
     * An out-of-range selection goes back to the first row, for example after clearItems and a
     * shorter list; an empty list leaves selectedIndex at 0.
     */
    public void resetSelection() {
        if (selectedIndex >= items.size()) {
            selectedIndex = 0;
        }
    }

    /**
     * ScreenManager.show calls this every time the screen is shown, so a stale selection is
     * clamped before painting.
     */
    public void showDefault() {
        resetSelection();
    }

    public void onCommand(int row) {
    }

    public boolean selectCurrent() {
        // OK reaches here through ScreenManager's confirm chain, and it is always reported as
        // used, even with an empty list.
        onCommand(selectedIndex);
        return true;
    }

    public boolean onCommand(int code, boolean pressed) {
        // A row press only moves the selection, and a row code past the end is consumed without
        // change. Releases and codes below 1000 pass to ScreenManager, which ignores releases and
        // matches button ids or game actions.
        if (pressed && code >= 1000) {
            if (code - 1000 < items.size()) {
                selectedIndex = code - 1000;
            }
            return true;
        }
        return super.onCommand(code, pressed);
    }

    protected boolean moveFocus(int step) {
        int n = items.size();
        if (n == 0) {
            return false;
        }
        int next = selectedIndex + step;
        // Past either end the move stops and is reported unused unless circular, in which case it
        // wraps: step -1 from row 0 of 5 lands on row 4.
        if (next < 0 || next >= n) {
            if (!circular) {
                return false;
            }
            next = next < 0 ? n - 1 : 0;
        }
        selectedIndex = next;
        return true;
    }

    /**
     * Content drawn before the rows.
     */
    public void paintMessage() {
    }

    public void paint() {
        paintMessage();
        // The rows fill the band between the logo backdrop and the soft keys, and a missing image
        // counts as height 0.
        int top = MenuImages.f1LogoBg != null ? MenuImages.f1LogoBg.getHeight() : 0;
        int bottom = Device.height - (MenuImages.softOk != null ? MenuImages.softOk.getHeight() : 0);
        // Row height is the font height plus 6, or the selector height if that is larger, so the
        // highlight always fits.
        rowHeight = Device.getFont(0).getHeight() + 6;
        if (MenuImages.selector != null && MenuImages.selector.getHeight() > rowHeight) {
            rowHeight = MenuImages.selector.getHeight();
        }
        // A 200-high band with 20-high rows gives 10 visible rows.
        int visible = (bottom - top) / rowHeight;
        // shown is the smaller of the list length and visible, and it is kept in shownRows for
        // rowAt. With shown 4 and selectedIndex 6, firstRow comes out as 3, so rows 3 to 6 are
        // drawn with the selection last.
        int shown = shownRows = items.size() < visible ? items.size() : visible;
        // The rows scroll so that the selected one stays in view.
        firstRow = selectedIndex >= shown ? selectedIndex - shown + 1 : 0;
        // The block of shown rows is centred vertically inside the band.
        rowTop = top + (bottom - top - shown * rowHeight) / 2;
        for (int i = 0; i < shown; ++i) {
            // y is the middle of row i, which matches the VCENTER anchors used for the selector
            // and the text.
            int y = rowTop + i * rowHeight + rowHeight / 2;
            if (firstRow + i == selectedIndex && MenuImages.selector != null) {
                Painter.drawImage(MenuImages.selector, Device.width / 2, y, Graphics.HCENTER | Graphics.VCENTER);
            }
            TextRenderer.drawText((String) items.elementAt(firstRow + i), Device.width / 2, y, Graphics.HCENTER | Graphics.VCENTER, 0);
        }
    }

    /**
     * This reverses paint's layout: y 35 with rowTop 20 and rowHeight 10 gives i 1. The y >=
     * rowTop test is needed because truncating division turns points just above rowTop into 0. x
     * is ignored.
     */
    protected int rowAt(int x, int y) {
        int i = (y - rowTop) / rowHeight;
        return y >= rowTop && i < shownRows ? firstRow + i : -1;
    }
}
