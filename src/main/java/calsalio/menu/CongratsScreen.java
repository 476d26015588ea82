/*
 * Shows the translated congratulations text, broken into lines at '+' and to fit the screen width,
 * with the finishing position centred on the row below it. Confirming is the only way out: it
 * resets the career, calls ScreenManager.show with null, starts the main-menu music and opens the
 * main menu.
 */
package calsalio.menu;

import calsalio.core.Device;
import calsalio.core.TextRenderer;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;
import calsalio.ui.ScreenManager;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class CongratsScreen extends TextScreen {

    /**
     * Static, so each new instance overwrites the position and the text lines that the last one
     * stored.
     */
    private static int position = -1;
    private String title;
    private static Vector lines = new Vector();

    public CongratsScreen(int position) {
        this.setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, null, null);
        // The screen cannot be dismissed by cancel (isCancellable also returns false). The only exit is
        // onConfirm.
        this.setCancellable(false);
        CongratsScreen.position = position;
        this.title = Device.strings.getText(OptionsScreen.languageIndex, "ID_CONGRATULATIONS");
        lines = TextRenderer.split(this.title, "+", Device.screenWidth, 0);
    }

    public final boolean onConfirm() {
        Career.reset();
        ScreenManager.show((ScreenManager) null);
        Device.audio.playMusic("/mainmenu.mid");
        Device.openMainMenu();
        return true;
    }

    public final void render() {
        super.render();
    }

    public final void update() {
        // Rows start 150 pixels above the screen centre, then drop by the logo background's height
        // and two row heights of 90% of font 0's height. For a 20-pixel font that gap is 2 × 18 =
        // 36.
        int rowHeight = 9 * Device.getFont(0).getHeight() / 10;
        int startY = Device.screenHeight / 2 - 150 + MenuImages.f1LogoBg.getHeight() + rowHeight * 2;
        Vector lines = CongratsScreen.lines;
        int centerX = Device.screenWidth / 2;
        int lineHeight = Device.textFont.getHeight();
        for (int line = 0; line < lines.size(); line++) {
            TextRenderer.drawString((String) lines.elementAt(line), centerX, lineHeight * line + startY, Graphics.HCENTER | Graphics.TOP, 0);
            // The position number goes on the row after the last text line
            if (line == lines.size() - 1) {
                TextRenderer.drawString(Device.textFont.encode("" + position), centerX,
                        lineHeight * (line + 1) + startY, Graphics.HCENTER | Graphics.TOP, 0);
            }
        }
    }

    public final boolean isCancellable() {
        return false;
    }
}
