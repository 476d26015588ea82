/*
 * A drawable, hit-testable widget that a ScreenManager keeps in its buttons list. The screen sets
 * selected through focus moves and pressed through pointer presses, and draw picks the image from
 * those two flags. id is also the command code the screen sends on press and release.
 */
package calsalio.ui;

import javax.microedition.lcdui.Graphics;

import calsalio.core.TextRenderer;
import calsalio.graphics.Painter;
import calsalio.graphics.Sprite;

/**
 * A widget a screen draws and hit-tests: an image, drawn with its selected image while it is
 * selected (focused) or pressed, and an optional label centred on it.
 */
public class MenuItem {
    public int id;
    public int x;
    public int y;
    public String label;
    protected Sprite normalImage;
    protected Sprite selectedImage;
    protected boolean selected;
    protected boolean pressed;
    protected float direction;
    /**
     * When this is set, ScreenManager's fire sends this item's release to that screen instead of
     * the screen holding the item.
     */
    protected ScreenManager listener;

    public void setListener(ScreenManager listener) {
        this.listener = listener;
    }

    /**
     * The step this button stands for: +1 right, -1 left.
     */
    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setStep(float step) {
        setDirection(step);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setActive(boolean pressed) {
        this.pressed = pressed;
    }

    public void setActivated(boolean pressed) {
        setActive(pressed);
    }

    public void setPressed(boolean pressed) {
        setActive(pressed);
    }

    /**
     * Bounds come from the selected image when there is one, so the hit area and the label centre
     * stay the same while the look changes.
     */
    private Sprite boundsImage() {
        return selectedImage != null ? selectedImage : normalImage;
    }

    /**
     * The rectangle is half-open: a 40x20 image at 10,10 covers x 10 to 49 and y 10 to 29. An item
     * with no image is never hit.
     */
    public boolean contains(int px, int py) {
        Sprite s = boundsImage();
        return s != null && px >= x && py >= y && px < x + s.getWidth() && py < y + s.getHeight();
    }

    public void draw() {
        // When the image for the current state is missing, no image is drawn, but the label is
        // still centred on the bounds image.
        Sprite image = selected || pressed ? selectedImage : normalImage;
        if (image != null) {
            Painter.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        }
        Sprite s = boundsImage();
        if (label != null && s != null) {
            TextRenderer.drawText(label, x + s.getWidth() / 2, y + s.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER, 0);
        }
    }
}
