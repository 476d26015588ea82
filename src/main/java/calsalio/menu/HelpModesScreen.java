/*
 * Help submenu with two options, single race and career. Choosing one opens a dialog with the
 * matching help text, which has only a back soft key. Back from this menu returns to HelpScreen,
 * the left key opens OptionsScreen and the right key opens CreditsScreen.
 */
package calsalio.menu;

import calsalio.core.Device;
import calsalio.ui.ScreenManager;
import calsalio.system.Layout;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;

public final class HelpModesScreen extends BaseMenuScreen {
    public HelpModesScreen() {
        this.addOption(Device.strings.get(OptionsScreen.languageIndex, "HELP_MENU_SINGLE_RACE"));
        this.addOption(Device.strings.get(OptionsScreen.languageIndex, "HELP_MENU_CAREER"));
        this.setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, MenuImages.softBack, MenuImages.softBackSelected);
        if (Device.career().mode == 3) {
            Device.strings.get(OptionsScreen.languageIndex, "ID_HELP");
        }
    }

    public void showDefault() {
        super.showDefault();
        this.selectedIndex = 0;
    }

    public final boolean onLeftKey() {
        ScreenManager.show(new OptionsScreen());
        return true;
    }

    public final boolean onRightKey() {
        CreditsScreen credits = new CreditsScreen(false, 2, true, this);
        ScreenManager.show(credits);
        return true;
    }

    /**
     * Command 0 gives the single race text and 1 the career text; any other command leaves the
     * text empty. The dialog is laid out before its text is set and receives this screen.
     */
    public void onCommand(int command) {
        BackdropDialog dialog = new BackdropDialog(Layout.marginX, Layout.marginY, Device.screenWidth - 2 * Layout.marginX, Layout.height, true, this);
        switch (command) {
            case 0: {
                Device.strings.get(OptionsScreen.languageIndex, "HELP_MENU_SINGLE_RACE");
                break;
            }
            case 1: {
                Device.strings.get(OptionsScreen.languageIndex, "HELP_MENU_CAREER");
            }
        }
        String text = "";
        switch (command) {
            case 0: {
                text = Device.strings.get(OptionsScreen.languageIndex, "HELP_SINGLE_RACE");
                break;
            }
            case 1: {
                text = Device.strings.get(OptionsScreen.languageIndex, "HELP_CAREER");
            }
        }
        dialog.setSoftKeys(null, null, MenuImages.softBack, MenuImages.softBackSelected);
        dialog.layout();
        dialog.setText(text, "+");
        ScreenManager.show(dialog);
    }

    /**
     * Repeated keys go to the base class. A fresh key is taken as an option code offset by 1000,
     * so key 1001 opens the career help.
     */
    public boolean handleKey(int key, boolean repeated) {
        if (repeated) {
            return super.handleKey(key, repeated);
        }
        this.onCommand(key - 1000);
        return true;
    }

    public boolean onBack() {
        ScreenManager.show(new HelpScreen());
        return true;
    }

    /**
     * Selecting runs the command whose number matches the highlighted option index.
     */
    public boolean onSelect() {
        this.onCommand(this.selectedIndex);
        return true;
    }
}
