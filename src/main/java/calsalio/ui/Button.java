/*
 * A MenuItem that only sets its position, two images and an id at construction. Drawing and hit
 * testing come from MenuItem, and press and release dispatch come from ScreenManager.
 */
package calsalio.ui;

import calsalio.graphics.Sprite;

/**
 * A button at x, y (top-left). Its release reaches the listener as handleKey(id, false).
 */
public class Button extends MenuItem {
    public Button(int x, int y, Sprite normal, Sprite selected, int id) {
        this.x = x;
        this.y = y;
        this.normalImage = normal;
        this.selectedImage = selected;
        this.id = id;
    }

    /**
     * The icon is not drawn; text buttons get a label instead.
     */
    public Button(int x, int y, Sprite normal, Sprite selected, Sprite icon, int id) {
        this(x, y, normal, selected, id);
    }
}
