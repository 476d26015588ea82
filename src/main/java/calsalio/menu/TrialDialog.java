/*
 * Message dialog stating that a feature isn't available in the trial version, offering only a Back
 * soft key.
 */
package calsalio.menu;

import calsalio.core.Device;
import calsalio.system.Layout;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;
import calsalio.ui.ScreenManager;

public final class TrialDialog extends BackdropDialog {
	public TrialDialog(final boolean transGameplay, final int dialogWidth, final boolean scrolledItems, final ScreenManager prevMan) {
		super(Layout.marginX, Layout.marginY,
		      Device.screenWidth - (2 * Layout.marginX),
		      Layout.height,
		      false, 2, false, prevMan);
		reset();
		Device.strings.getString(OptionsScreen.languageIndex, "ID_TRIAL_VERSION");
		setMessage(Device.strings.getString(OptionsScreen.languageIndex, "ID_NOT_AVAILABLE_IN_TRIAL"));
		// Null images for the first soft key leave only Back on screen.
		setSoftKeys(null, null, MenuImages.softBack, MenuImages.softBackSelected);
	}
	/**
	 * Back dismisses only when there is a screen to return to; otherwise the event is left unhandled.
	 */
	public final boolean onSecondary() {
		if (previousScreen != null) {
			dismissed = true;
			return true;
		}
		return false;
	}
	/**
	 * Always returns false, so confirm is never handled by this dialog.
	 */
	public final boolean onConfirm() {
		return false;
	}
}
