package calsalio.menu;

import calsalio.core.Device;
import calsalio.ui.ScreenManager;
import calsalio.system.Layout;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;

/**
 * Sets only the OK soft key, so proceed, which opens FullVersionDialog, is the only soft-key
 * action.
 */
public final class TrialExpiredScreen extends BackdropDialog {
    /**
     * Creates a new dialog positioned and sized according to the standard dialog
     * metrics.
     */
    public TrialExpiredScreen() {
        // The width leaves a Layout.marginX margin on both sides.
        super(Layout.marginX,
              Layout.marginY,
              Device.screenWidth - 2 * Layout.marginX,
              Layout.height,
              false);
        initLayout();
        Device.resources.getString(OptionsScreen.languageIndex, "ID_TRIAL_EXPIRED_HEADER");
        String text = Device.resources.getString(OptionsScreen.languageIndex, "ID_TRIAL_EXPIRED_TEXT");
        setMessage(text);
        setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, null, null);
    }

    /**
     * Opens the full version dialog.
     *
     * @return true always
     */
    public final boolean proceed() {
        ScreenManager.setScreen(new FullVersionDialog());
        return true;
    }
}
