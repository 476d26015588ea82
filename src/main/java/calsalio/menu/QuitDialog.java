/*
 * Quit confirmation dialog: OK ends the application through Device.quitApp, and Cancel returns to
 * a new MainMenuScreen.
 */
package calsalio.menu;

import calsalio.core.Device;
import calsalio.system.Layout;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;

public final class QuitDialog extends BackdropDialog {
	public QuitDialog() {
		super(Layout.marginX, Layout.marginY,
		      Device.screenWidth - (2 * Layout.marginX),
		      Layout.height,
		      false);
		reset();
		Device.strings.getString(OptionsScreen.languageIndex, "ID_QUIT");
		setMessage(Device.strings.getString(OptionsScreen.languageIndex, "ABORT_APP_TEXT"));
		setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, MenuImages.softCancel, MenuImages.softCancelSelected);
		
	}
	/**
	 * Both handlers return true to report the soft key as handled.
	 */
	public final boolean onSecondary() {
		calsalio.ui.ScreenManager.show(new MainMenuScreen());
		return true;
	}
	public final boolean onConfirm() {
		Device.quitApp();
		return true;
	}
}
