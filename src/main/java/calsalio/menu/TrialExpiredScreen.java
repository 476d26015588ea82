package calsalio.menu;

import calsalio.core.Device;
import calsalio.ui.ScreenManager;
import calsalio.system.DialogMetrics;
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
        // The width leaves a DialogMetrics.offsetX margin on both sides.
        super(DialogMetrics.offsetX,
              DialogMetrics.offsetY,
              Device.screenWidth - 2 * DialogMetrics.offsetX,
              DialogMetrics.height,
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
