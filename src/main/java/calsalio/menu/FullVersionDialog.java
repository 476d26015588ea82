/*
 * Two-button yes/no prompt offering the full version, shown above a text body. choice is 0 for No
 * (button 200) and 1 for Yes (button 201), so 200 + choice always gives the selected button.
 * Confirming opens BuyFullScreen on Yes and returns to MainMenuScreen on No.
 */
package calsalio.menu;

import calsalio.core.Device;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;
import calsalio.ui.Button;
import calsalio.ui.TextBox;

public final class FullVersionDialog extends FadeBackdropScreen {
	private TextBox body;

	/**
	 * Holds 0 or 1; it starts on No to match the button the constructor selects.
	 */
	private int choice = 0;

	public FullVersionDialog() {
		super();
		setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, MenuImages.softBack, MenuImages.softBackSelected);
		Device.strings.getString(OptionsScreen.languageIndex, "ID_GET_FULL_VERSION_HEADER");
		Button b1 = new Button(((Device.screenWidth / 2) - (MenuImages.selector.getWidth() / 2)),
		                       ((Device.screenHeight / 2) + MenuImages.selector.getHeight()), null, MenuImages.selector, null, 200);
		b1.setLabel(Device.strings.getString(OptionsScreen.languageIndex, "ID_NO"));
		addButton(b1);
		Button b2 = new Button(((Device.screenWidth / 2) - (MenuImages.selector.getWidth() / 2)),
		                       ((Device.screenHeight / 2) + ((4 * MenuImages.selector.getHeight()) / 2)), null, MenuImages.selector, null, 201);
		b2.setLabel(Device.strings.getString(OptionsScreen.languageIndex, "ID_YES"));
		addButton(b2);
		choice = 0;
		findButton(200).setSelected(true);
		// The body starts below the logo's height and reaches down to the screen's vertical
		// middle, above the two buttons.
		body = new TextBox(false, 0, MenuImages.f1LogoBg.getHeight(),
		                   Device.screenWidth,
		                   (Device.screenHeight / 2) - MenuImages.f1LogoBg.getHeight());
		body.setText(Device.strings.getString(OptionsScreen.languageIndex, "ID_GET_FULL_VERSION_TEXT"));
	}
	public final void reset() {
		focusIndex = 0;
		savedFocus = initialFocus;
	}
	public final void paint() {
		body.update();
	}
	public final boolean onSecondary() {
		calsalio.ui.ScreenManager.show(new MainMenuScreen());
		return true;
	}
	public final boolean onConfirm() {
		if (choice == 0) { // no was selected
			onSecondary();
		} else { // yes
			calsalio.ui.ScreenManager.show(new BuyFullScreen());
		}
		return true;
	}
	public final boolean onLeft() {
		// With only two options, left and right both flip between 0 and 1.
		choice = 1 - choice;
		clearSelection();
		findButton(200 + choice).setSelected(true);
		return true;
	}
	public final boolean onRight() {
		choice = 1 - choice;
		clearSelection();
		findButton(200 + choice).setSelected(true);
		return true;
	}
	public final boolean onFire() {
		return onConfirm();
	}
	/**
	 * A press first clears the selection; if the base class then handles the key, choice is
	 * re-read from whichever button it left selected. On release, the codes 200 and 201, which are
	 * the button ids, confirm the current choice.
	 */
	public final boolean handleKey(final int key, final boolean pressed) {
		if (pressed) {
			clearSelection();
		}
		if (super.handleKey(key, pressed)) {
			if (findButton(200).isSelected()) {
				choice = 0;
			} else if (findButton(201).isSelected()){
				choice = 1;
			}
			return true;
		}
		if (!pressed) {
			clearInput();
			if (key >= 200 && key <= 201) {
				// one of the two buttons
				return onConfirm();
			}
		}
		return false;
	}
}
