/*
 * Promotes another game in a backdrop dialog with OK and Cancel soft keys. OK asks the platform to
 * open Device.upsellUrl and destroys the app if the platform accepts; otherwise, or on an
 * exception, the main menu is shown. Cancel also returns to the main menu.
 */
package calsalio.menu;

import calsalio.core.Device;
import calsalio.system.Application;
import calsalio.system.Layout;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;
import calsalio.ui.ScreenManager;

import javax.microedition.midlet.MIDlet;

public final class UpsellScreen
        extends BackdropDialog {
    public UpsellScreen() {
        super(Layout.marginX, Layout.marginY, Device.width - 2 * Layout.marginX, Layout.height, false);
        this.layout();
        Device.strings.getString(OptionsScreen.languageIndex, "ID_UPSELL_GAME");
        this.setText(Device.strings.getString(OptionsScreen.languageIndex, "ID_UPSELL_GAME_TEXT"));
        this.setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, MenuImages.softCancel, MenuImages.softCancelSelected);
    }

    @Override
    public final boolean onSecondary() {
        ScreenManager.show(new MainMenuScreen());
        return true;
    }

    @Override
    public final boolean onConfirm() {
        try {
            // A true result means the app has to exit for the request to go ahead, so the app is
            // destroyed and false is returned.
            if (((MIDlet) Application.instance).platformRequest(Device.upsellUrl)) {
                ((MIDlet) Application.instance).notifyDestroyed();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the request returned false or threw.
        ScreenManager.show(new MainMenuScreen());
        return true;
    }
}
