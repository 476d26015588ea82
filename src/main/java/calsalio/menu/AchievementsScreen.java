/*
 * Shows one achievement at a time out of 23, with a locked or unlocked icon, a counter, short and
 * long texts and a status line. The constructor places two arrow buttons and a text panel, then
 * refresh fills cached strings for the current index. Each frame, update only draws those strings
 * and the icon. The left and right keys step the shared index with wraparound and call refresh
 * again. onBack releases both icons and opens the career menu, and showDefault reloads them if
 * they were released.
 */
package calsalio.menu;

import javax.microedition.lcdui.Graphics;

import calsalio.core.Device;
import calsalio.core.TextRenderer;
import calsalio.ui.Button;
import calsalio.ui.MenuItem;
import calsalio.ui.ScreenManager;
import calsalio.ui.TextBox;
import calsalio.graphics.ImageCache;
import calsalio.graphics.Painter;
import calsalio.graphics.Sprite;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;

public final class AchievementsScreen extends FadeBackdropScreen {
    /**
     * Static, so it is shared by every instance, but the constructor resets it to 0, so each new
     * screen opens on the first achievement; valid values run from 0 to 22.
     */
    private static int index = 0;
    private int listTop = 0;
    private int listBottom = 0;
    private int listWidth = 0;
    private TextBox textPanel;
    private String countText;
    private String shortText;
    private String qrText;
    private String statusText;
    /**
     * Slot 0 holds the unlocked icon and slot 1 the locked one; update picks between them with
     * Device.achievements.isUnlocked.
     */
    private Sprite[] images = null;

    public AchievementsScreen() {
        index = 0;
        Device.strings.get(OptionsScreen.languageIndex, "ID_ACHIEVEMENTS_HEADER");
        this.setSoftKeys(null, null, MenuImages.softBack, MenuImages.softBackSelected);
        this.setCircular(false);
        this.images = new Sprite[2];
        this.images[0] = ImageCache.get("/menu/achi_yes.png");
        this.images[1] = ImageCache.get("/menu/achi_no.png");
        Button next = null;
        // This is the vertical centre of the grey bar band below the logo, less half an arrow
        // height, so the arrows are centred on the same line where update draws the icon.
        int buttonY = (Device.screenHeight / 2 - 150) + MenuImages.f1LogoBg.getHeight() + (MenuImages.greyBars[0].getHeight() / 2) - (MenuImages.aLeft.getHeight() / 2);
        // The arrows sit 120 pixels either side of the centre, pulled inward by two soft key widths
        // and offset by half an arrow width.
        int leftButtonX = (Device.screenWidth / 2 - 120) + 2 * MenuImages.softOk.getWidth() - MenuImages.aLeft.getWidth() / 2;
        int rightButtonX = (Device.screenWidth / 2 + 120) - 2 * MenuImages.softOk.getWidth() - MenuImages.aLeft.getWidth() / 2;
        // The ids 100 and 101 are also the key codes handleKey reacts to, and highlightLeft and
        // highlightRight look the buttons up by them.
        next = new Button(rightButtonX, buttonY, MenuImages.aRight, MenuImages.aRightSelected, 101);
        next.setListener(this);
        next.setStep(1.0F);
        this.addItem(next);
        Button prev = new Button(leftButtonX, buttonY, MenuImages.aLeft, MenuImages.aLeftSelected, 100);
        prev.setListener(this);
        prev.setStep(-1.0F);
        this.addItem(prev);
        // The text panel starts four font lines above the soft key area at the bottom. For
        // example, with a height of 320, a soft key of 30 and a font of 12: 160 + 150 - 30 - 48 =
        // 232.
        this.listTop = Device.screenHeight / 2 + 150 - MenuImages.softOk.getHeight() - 4 * Device.getFont(0).height();
        // Clamped so the panel never starts above the vertical middle of the screen, where soft
        // key and font sizes would otherwise push it on small screens.
        this.listTop = this.listTop < Device.screenHeight / 2 ? Device.screenHeight / 2 : this.listTop;
        this.listBottom = this.listTop + 3 * Device.getFont(0).height();
        this.listWidth = Device.screenWidth - 4;
        this.textPanel = new TextBox(false, (Device.screenWidth - this.listWidth) / 2, this.listTop, this.listWidth, this.listBottom - this.listTop);
        this.refresh();
    }

    /**
     * Rebuilds every text for the current index and must follow each index change, because update
     * only draws these cached fields. For index 4 the counter is built from "5 / 23", since index
     * + 1 is added before the string is joined. Only indexes 20 to 22 get the QR line; lower ones
     * get an empty string.
     */
    private void refresh() {
        this.countText = Device.digits.format(index + 1 + " / " + 23);
        this.shortText = Device.strings.get(OptionsScreen.languageIndex, "ID_ACH_SHORT_" + index);
        this.qrText = index < 20 ? "" : Device.strings.get(OptionsScreen.languageIndex, "ID_ACH_QR");
        this.statusText = Device.achievements.isUnlocked(index) ? Device.strings.get(OptionsScreen.languageIndex, "ID_UNLOCKED") : Device.strings.get(OptionsScreen.languageIndex, "ID_LOCKED");
        String longText = Device.strings.get(OptionsScreen.languageIndex, "ID_ACH_LONG_" + index);
        this.textPanel.setText(longText);
    }

    public void onHide() {
    }

    public void showDefault() {
        super.showDefault();
        if (this.images == null) {
            this.images = new Sprite[2];
            this.images[0] = ImageCache.get("/menu/achi_yes.png");
            this.images[1] = ImageCache.get("/menu/achi_no.png");
        }
    }

    public void update() {
        // The grey bars are tiled across the full width; bar 0 hangs below y and bar 1 sits above
        // it, so their edges meet at y.
        int y = (Device.screenHeight / 2 - 150) + MenuImages.f1LogoBg.getHeight();
        int x = 0;
        while (x < Device.screenWidth) {
            Painter.drawImage(MenuImages.greyBars[0], x, y, Graphics.TOP | Graphics.LEFT);
            Painter.drawImage(MenuImages.greyBars[1], x, y, Graphics.BOTTOM | Graphics.LEFT);
            x += MenuImages.greyBars[0].getWidth();
        }
        x = Device.screenWidth / 2;
        y = (Device.screenHeight / 2 - 150) + MenuImages.f1LogoBg.getHeight() + MenuImages.greyBars[0].getHeight() / 2;
        boolean unlocked = Device.achievements.isUnlocked(index);
        if (unlocked) {
            Painter.drawImage(this.images[0], x, y, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            Painter.drawImage(this.images[1], x, y, Graphics.HCENTER | Graphics.VCENTER);
        }
        // Moves below the icon by half the unlocked icon's height, whichever icon was drawn, then
        // stacks the counter, short text and QR line one font height apart.
        y += this.images[0].getHeight() / 2;
        TextRenderer.draw(this.countText, Device.screenWidth >> 1, y, Graphics.HCENTER | Graphics.TOP, 0);
        y += Device.getFont(0).height();
        TextRenderer.draw(this.shortText, Device.screenWidth >> 1, y, Graphics.HCENTER | Graphics.TOP, 0);
        y += Device.getFont(0).height();
        TextRenderer.draw(this.qrText, Device.screenWidth >> 1, y, Graphics.HCENTER | Graphics.TOP, 0);
        this.textPanel.update();
        TextRenderer.draw(this.statusText, Device.screenWidth >> 1, Device.screenHeight - MenuImages.softOk.getHeight(), Graphics.HCENTER | Graphics.BOTTOM, 0);
    }

    /**
     * Releases both icons from ImageCache before leaving, which is why showDefault checks for
     * null.
     */
    public boolean onBack() {
        for (int i = 0; i < 2; ++i) {
            ImageCache.remove(this.images[i]);
            this.images[i] = null;
        }
        this.images = null;
        CareerMenuScreen careerMenu = new CareerMenuScreen();
        ScreenManager.show(careerMenu);
        return true;
    }

    public boolean onSelect() {
        return false;
    }

    public final boolean highlightLeft() {
        MenuItem left = this.findItem(100);
        if (left != null) {
            left.setActivated(true);
            return true;
        }
        return false;
    }

    public final boolean highlightRight() {
        MenuItem right = this.findItem(101);
        if (right != null) {
            right.setActivated(true);
            return true;
        }
        return false;
    }

    /**
     * From 22 the index becomes 23, which wraps it back to 0.
     */
    public final boolean onRightKey() {
        ++index;
        if (index >= 23) {
            index = 0;
        }
        this.refresh();
        return true;
    }

    public final boolean onLeftKey() {
        --index;
        if (index < 0) {
            index = 22;
        }
        this.refresh();
        return true;
    }

    public final boolean onEnter() {
        return this.onSelect();
    }

    /**
     * The base class sees the key first. Only a non-repeated key it did not consume resets focus
     * and is compared with the arrow codes, so holding a key does not keep paging.
     */
    public boolean handleKey(int key, boolean repeated) {
        if (super.handleKey(key, repeated)) {
            return true;
        }
        if (!repeated) {
            this.resetFocus();
            if (key == 100) {
                return this.onLeftKey();
            }
            if (key == 101) {
                return this.onRightKey();
            }
        }
        return false;
    }
}
