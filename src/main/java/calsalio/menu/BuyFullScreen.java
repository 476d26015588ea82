/*
 * Offers the full version in a backdrop dialog with OK and Cancel soft keys. OK asks the platform
 * to open Device.fullVersionUrl and, if the platform accepts, destroys the app; otherwise, or on
 * an exception, the main menu is shown. Cancel opens FullVersionDialog instead.
 */
package calsalio.menu;

import calsalio.core.Device;
import calsalio.system.Application;
import calsalio.system.Layout;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;
import calsalio.ui.ScreenManager;

import javax.microedition.midlet.MIDlet;

public final class BuyFullScreen
        extends BackdropDialog {
    public BuyFullScreen() {
        super(Layout.marginX, Layout.marginY, Device.width - 2 * Layout.marginX, Layout.height, false);
        this.layout();
        Device.strings.getString(OptionsScreen.languageIndex, "ID_BUY_FULL_HEADER");
        this.setText(Device.strings.getString(OptionsScreen.languageIndex, "ID_BUY_FULL_TEXT"));
        this.setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, MenuImages.softCancel, MenuImages.softCancelSelected);
    }

    @Override
    public final boolean onSecondary() {
        ScreenManager.show(new FullVersionDialog());
        return true;
    }

    @Override
    public final boolean onConfirm() {
        try {
            System.out.println(new StringBuffer().append("Platform request:").append(Device.fullVersionUrl).toString());
            // A true result from platformRequest means the app has to exit before the request can
            // go ahead, so the app is destroyed and false is returned.
            if (((MIDlet) Application.instance).platformRequest(Device.fullVersionUrl)) {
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
