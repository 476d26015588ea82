/*
 * Shows the credits in a backdrop dialog that has only a Back soft key. The text is built from the
 * title, the version label and number, and the credits body, joined with "+" separators that are
 * formatted through the font like the version number. Back closes the dialog only when there is a
 * previous screen to return to, and onConfirm returns false without acting.
 */
package calsalio.menu;

import calsalio.core.Device;
import calsalio.system.Application;
import calsalio.system.Layout;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;
import calsalio.ui.ScreenManager;

public final class CreditsScreen
        extends BackdropDialog {
    /**
     * The visibility, extra height, close-on-deselect and previous-screen arguments are passed
     * unchanged to BackdropDialog.
     */
    public CreditsScreen(boolean visible, int additionalHeight, boolean closeOnDeselect, ScreenManager prev) {
        super(Layout.marginX, Layout.marginY, Device.width - 2 * Layout.marginX, Layout.height, false, additionalHeight, closeOnDeselect, prev);
        this.layout();
        Device.strings.getString(OptionsScreen.languageIndex, "ID_AUTHORS");
        String line1 = Device.strings.getString(OptionsScreen.languageIndex, "GAME_TITLE");
        line1 = line1 + Device.font.format("+");
        line1 = line1 + Device.strings.getString(OptionsScreen.languageIndex, "GAME_VERSION");
        line1 = line1 + Device.font.format(Application.version);
        line1 = line1 + Device.font.format("+");
        line1 = line1 + Device.strings.getString(OptionsScreen.languageIndex, "ID_CREDITS_TEXT");
        this.setText(line1);
        this.setSoftKeys(null, null, MenuImages.softBack, MenuImages.softBackSelected);
    }

    @Override
    public final boolean onSecondary() {
        // Without a previous screen, Back returns false and leaves dismissed unset.
        if (this.previousScreen != null) {
            this.dismissed = true;
            return true;
        }
        return false;
    }

    @Override
    public final boolean onConfirm() {
        return false;
    }
}
