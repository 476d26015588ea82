/*
 * A scrolling text table. Callers fill headers, columnWeights (TableColumn entries) and the rows
 * through addCell, and paint draws the header and the rows from firstRow that fit above the soft
 * keys. paint also stores tableTop, which visibleRows, moveFocus and rowAt depend on, so scrolling
 * and taps follow the last painted layout. Any tap at or below the table top becomes row code
 * 1000, and its release runs onExit.
 */
package calsalio.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import calsalio.core.Device;
import calsalio.core.TextRenderer;
import calsalio.system.MenuImages;

/**
 * Table of text cells under the grey bar band: a header row, then the rows, scrolled with up and
 * down. Style 1 leaves room for a flag and a track name above the table. FIRE or a tap on the
 * table runs onExit.
 */
public class ListScreen extends ScreenManager {
    public Vector headers = new Vector();
    public Vector columnWeights;
    public boolean showHeader;
    public boolean highlightRows;
    private Vector rows = new Vector();
    private int style;
    private int firstRow;
    private int tableTop;

    /**
     * type and modal are not kept; only style changes the layout.
     */
    public ListScreen(int type, boolean modal, int style) {
        this.style = style;
    }

    public void clearRows() {
        rows.removeAllElements();
        firstRow = 0;
    }

    /**
     * Cells come in column order; column 0 starts a new row.
     */
    public void addCell(String text, int col) {
        // A first cell given a non-zero column still opens a row, so no cell is dropped.
        if (col == 0 || rows.isEmpty()) {
            rows.addElement(new Vector());
        }
        ((Vector) rows.lastElement()).addElement(text);
    }

    public void onExit() {
    }

    public boolean onFire() {
        onExit();
        return true;
    }

    public boolean onCommand(int code, boolean pressed) {
        // A release of code 1000 runs onExit. The press of 1000 is consumed here, so ScreenManager
        // never treats it as a button id or a key.
        if (!pressed && code == 1000) {
            onExit();
            return true;
        }
        return code == 1000 || super.onCommand(code, pressed);
    }

    protected boolean moveFocus(int step) {
        int next = firstRow + step;
        // Scrolling only happens while a full page stays filled: 12 rows with 8 visible allow
        // firstRow 0 to 4. A list shorter than a page never scrolls, and up and down are always
        // reported used.
        if (next >= 0 && next + visibleRows() <= rows.size()) {
            firstRow = next;
        }
        return true;
    }

    private int lineHeight() {
        return Device.getFont(0).getHeight();
    }

    private int visibleRows() {
        int bottom = Device.height - (MenuImages.softOk != null ? MenuImages.softOk.getHeight() : 0);
        // When the header is shown, it takes one line from the count.
        return (bottom - tableTop) / lineHeight() - (showHeader ? 1 : 0);
    }

    public void paint() {
        int fh = lineHeight();
        // tableTop starts 150 above the screen centre, moves down past the logo backdrop and the
        // first grey bar, then leaves two lines for style 1's flag and name, or half a line
        // otherwise.
        tableTop = Device.height / 2 - 150 + (MenuImages.f1LogoBg != null ? MenuImages.f1LogoBg.getHeight() : 0)
                + (MenuImages.greyBars[0] != null ? MenuImages.greyBars[0].getHeight() : 0) + (style == 1 ? 2 * fh : fh / 2);
        int y = tableTop;
        if (showHeader) {
            drawRow(headers, y);
            y += fh;
        }
        int end = firstRow + visibleRows();
        for (int i = firstRow; i < rows.size() && i < end; ++i) {
            drawRow((Vector) rows.elementAt(i), y);
            y += fh;
        }
    }

    private void drawRow(Vector cells, int y) {
        int x = 0;
        for (int c = 0; c < cells.size() && columnWeights != null && c < columnWeights.size(); ++c) {
            TableColumn column = (TableColumn) columnWeights.elementAt(c);
            // Column width is the weight's share of the screen width, so 0.25 on a 240-wide screen
            // gives 60. Centred columns anchor at their middle and the others 2 in from the left.
            // Cells beyond the column count, and every cell when columnWeights is null, are
            // skipped.
            int w = (int) (column.weight * Device.width);
            TextRenderer.drawText((String) cells.elementAt(c), column.anchor == Graphics.HCENTER ? x + w / 2 : x + 2, y, column.anchor | Graphics.TOP, 0);
            x += w;
        }
    }

    protected int rowAt(int x, int y) {
        // Every point at or below tableTop maps to row 0, so the whole lower area is one tap
        // target; x is ignored.
        return y >= tableTop ? 0 : -1;
    }
}
