/*
 * Draws strings in one bold, medium, proportional lcdui font, created on first use, with the
 * colour chosen by the font index. Every draw path ends in draw(String, ...), which normalises the
 * anchor and restores the caller's colour. drawLines stacks lines one font height apart. wrap
 * breaks text at a separator and then at spaces, and returns a Vector of lines for the drawing
 * methods. Measuring, wrapping and drawing all use the same font, so measured widths match drawn
 * widths.
 */
package calsalio.core;

import calsalio.graphics.Painter;
import calsalio.race.Hud;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws and wraps text with the game font. Anchors are the lcdui ones, VCENTER included, and 0 is
 * TOP|LEFT. The font index is 0 for light text and 1 for dark text.
 */
public final class TextRenderer {
    /**
     * Index 0 draws white and index 1 draws black; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] COLORS = {0xFFFFFF, 0x000000};
    private static Font font;

    static Font getFont() {
        if (font == null) {
            font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        }
        return font;
    }

    /**
     * null text draws nothing.
     */
    public static void draw(String text, int x, int y, int anchor, int fontIndex) {
        if (text == null) {
            return;
        }
        // Draws into whichever Graphics Painter holds at the moment.
        Graphics g = Painter.getGraphics();
        // drawString takes no VCENTER, so the text is moved up half a line and anchored at its top.
        if ((anchor & Graphics.VCENTER) != 0) {
            // With a 20 px font, a y of 100 puts the top of the text at 90.
            y -= getFont().getHeight() / 2;
            anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
        }
        // A missing horizontal part becomes LEFT and a missing vertical part becomes TOP, so
        // HCENTER alone turns into HCENTER|TOP.
        if ((anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)) == 0) {
            anchor |= Graphics.LEFT;
        }
        if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0) {
            anchor |= Graphics.TOP;
        }
        // The caller's colour is restored afterwards, but the font set here stays on the Graphics.
        int color = g.getColor();
        g.setFont(getFont());
        g.setColor(COLORS[fontIndex]);
        g.drawString(text, x, y, anchor);
        g.setColor(color);
    }

    /**
     * Draws a time in milliseconds as Hud.formatTime writes it.
     */
    public static void draw(long time, int x, int y, int anchor, int fontIndex) {
        draw(Hud.formatTime(time), x, y, anchor, fontIndex);
    }

    public static void drawString(String text, int x, int y, int anchor, int fontIndex) {
        draw(text, x, y, anchor, fontIndex);
    }

    public static void drawText(String text, int x, int y, int anchor, int fontIndex) {
        draw(text, x, y, anchor, fontIndex);
    }

    /**
     * Draws the lines one under the other as a block: BOTTOM ends the block at y, VCENTER centres
     * it on y, otherwise it starts at y.
     */
    public static void drawLines(Vector lines, int x, int y, int anchor, int fontIndex) {
        int lineHeight = getFont().getHeight();
        if ((anchor & Graphics.BOTTOM) != 0) {
            // Three 20 px lines with BOTTOM at y 200 start at 140; with VCENTER they start at 170.
            y -= lines.size() * lineHeight;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= lines.size() * lineHeight / 2;
        }
        // The block's offset is already applied to y, so each line is anchored at its own top.
        anchor = (anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)) | Graphics.TOP;
        for (int i = 0; i < lines.size(); i++) {
            draw((String) lines.elementAt(i), x, y + i * lineHeight, anchor, fontIndex);
        }
    }

    /**
     * fontIndex has no effect, since both indexes share one font.
     */
    public static int measure(String text, int fontIndex) {
        return getFont().stringWidth(text);
    }

    /**
     * Breaks the text at each separator, then at spaces so that no line is wider than maxWidth. A
     * single word wider than maxWidth keeps a line of its own.
     */
    public static Vector wrap(String text, String separator, int maxWidth, int fontIndex) {
        Vector lines = new Vector();
        int start = 0;
        while (true) {
            // A separator at the very end yields a trailing empty line, and empty text yields one
            // empty line.
            int end = text.indexOf(separator, start);
            String piece = end < 0 ? text.substring(start) : text.substring(start, end);
            while (getFont().stringWidth(piece) > maxWidth) {
                // Takes the last space whose prefix fits. If "aa bb cc" is too wide but "aa bb"
                // fits, "aa bb" becomes a line and "cc" is left.
                int cut = piece.lastIndexOf(' ');
                while (cut > 0 && getFont().stringWidth(piece.substring(0, cut)) > maxWidth) {
                    cut = piece.lastIndexOf(' ', cut - 1);
                }
                if (cut <= 0) {
                    // When no prefix fits, the cut falls back to the first space, so an over-wide
                    // first word gets a line of its own.
                    cut = piece.indexOf(' ');
                }
                if (cut <= 0) {
                    // A piece with no space left is kept whole, even when it is too wide.
                    break;
                }
                lines.addElement(piece.substring(0, cut));
                // The space at the cut is dropped.
                piece = piece.substring(cut + 1);
            }
            lines.addElement(piece);
            if (end < 0) {
                return lines;
            }
            start = end + separator.length();
        }
    }

    public static Vector wrap(String text, String separator, int maxWidth) {
        return wrap(text, separator, maxWidth, 0);
    }

    public static Vector wrapText(String text, String separator, int maxWidth) {
        return wrap(text, separator, maxWidth, 0);
    }

    public static Vector wrapText(String text, String separator, int maxWidth, int fontIndex) {
        return wrap(text, separator, maxWidth, fontIndex);
    }

    public static Vector split(String text, String separator, int maxWidth) {
        return wrap(text, separator, maxWidth, 0);
    }

    public static Vector split(String text, String separator, int maxWidth, int fontIndex) {
        return wrap(text, separator, maxWidth, fontIndex);
    }

    public static Vector splitText(String text, String separator, int maxWidth) {
        return wrap(text, separator, maxWidth, 0);
    }
}
