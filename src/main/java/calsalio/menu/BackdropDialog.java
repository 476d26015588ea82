/*
 * Dialog whose render paints its own backdrop: a fixed-colour fill over the whole device screen,
 * then the menu logo background at the top-left corner and the logo two pixels lower. The
 * constructors only pass their arguments through to the Dialog superclass.
 */
package calsalio.menu;

import javax.microedition.lcdui.Graphics;

public class BackdropDialog extends calsalio.ui.Dialog {

    public BackdropDialog(int titleId, int textId, int width, int height, boolean scrollable, int style, boolean modal, calsalio.ui.ScreenManager returnScreen) {
        super(titleId, textId, width, height, scrollable, style, modal, returnScreen);
    }

    public BackdropDialog(int titleId, int textId, int width, int height, boolean scrollable) {
        super(titleId, textId, width, height, false);
    }

    public BackdropDialog(int titleId, int textId, int width, int height, boolean scrollable, calsalio.ui.ScreenManager returnScreen) {
        super(titleId, textId, width, height, true, returnScreen);
    }

    public final void render() {
        calsalio.graphics.Painter.setColor(-15001317);
        calsalio.graphics.Painter.fillRect(0, 0, calsalio.core.Device.width, calsalio.core.Device.height);
        // Both images are static fields that stay null until MenuImages.loadImages has filled
        // them, so these checks let the dialog draw just the fill before then.
        if (calsalio.system.MenuImages.f1LogoBg != null) {
            calsalio.graphics.Painter.drawImage(calsalio.system.MenuImages.f1LogoBg, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        if (calsalio.system.MenuImages.f1Logo != null) {
            calsalio.graphics.Painter.drawImage(calsalio.system.MenuImages.f1Logo,0, 2, Graphics.TOP | Graphics.LEFT);
        }

    }
}
