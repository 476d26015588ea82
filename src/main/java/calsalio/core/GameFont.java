/*
 * Wraps a font index for TextRenderer. Every height comes from the one shared lcdui font, so both
 * indexes report the same height, and draw writes an integer as decimal text in the colour of the
 * index.
 */
package calsalio.core;

/**
 * The game font: 0 is light, 1 is dark. Texts need no conversion for it, so format, encode and
 * translate return their argument.
 */
public final class GameFont {
    /**
     * Chooses only the colour; the face and size are the same for both indexes.
     */
    private int index;

    public GameFont(int index) {
        this.index = index;
    }

    public int getHeight() {
        return TextRenderer.getFont().getHeight();
    }

    public int height() {
        return getHeight();
    }

    public int getLineHeight() {
        return getHeight();
    }

    public int lineHeight() {
        return getHeight();
    }

    public String format(String text) {
        return text;
    }

    public String encode(String text) {
        return text;
    }

    public String translate(String text) {
        return text;
    }

    /**
     * For example, draw(42, x, y, anchor) draws the text "42".
     */
    public void draw(int value, int x, int y, int anchor) {
        TextRenderer.draw(String.valueOf(value), x, y, anchor, index);
    }

    public void draw(int value, int x, int y) {
        // Anchor 0 is taken as TOP|LEFT by TextRenderer.
        draw(value, x, y, 0);
    }
}
