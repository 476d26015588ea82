/*
 * Top-level help menu with three options: controls, game modes and achievements. Game modes opens
 * the HelpModesScreen submenu, and the other two open a dialog with help text and only a back soft
 * key. Back returns to the pause menu, or to the main menu when the career mode is 3.
 */
package calsalio.menu;

import calsalio.core.Device;
import calsalio.system.MenuImages;
import calsalio.system.Layout;
import calsalio.system.OptionsScreen;
import calsalio.ui.ScreenManager;

public final class HelpScreen extends BaseMenuScreen {
    public HelpScreen() {
        this.addOption(Device.strings.get(OptionsScreen.languageIndex, "HELP_MENU_CONTROLS"));
        this.addOption(Device.strings.get(OptionsScreen.languageIndex, "HELP_MENU_GAME_MODES"));
        this.addOption(Device.strings.get(OptionsScreen.languageIndex, "HELP_ACHIEVEMENTS"));
        this.setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, MenuImages.softBack, MenuImages.softBackSelected);
        Device.strings.get(OptionsScreen.languageIndex, "ID_HELP");
        this.selectedIndex = 0;
    }

    public void onCommand(int command) {
        String text;
        int commandIndex = command;
        // Game modes is a submenu, so the method returns before any dialog is created.
        if (commandIndex == 1) {
            ScreenManager.show(new HelpModesScreen());
            return;
        }
        BackdropDialog dialog = new BackdropDialog(Layout.marginX, Layout.marginY, Device.screenWidth - 2 * Layout.marginX, Layout.height, true, this);
        switch (commandIndex) {
            case 0: {
                Device.strings.get(OptionsScreen.languageIndex, "HELP_MENU_CONTROLS");
                break;
            }
            case 2: {
                Device.strings.get(OptionsScreen.languageIndex, "HELP_ACHIEVEMENTS");
            }
        }
        text = "";
        switch (commandIndex) {
            case 0: {
                // Touch-screen devices get their own controls text.
                text = Device.strings.get(OptionsScreen.languageIndex, Device.touchScreen ? "HELP_CONTROLS_TS" : "HELP_CONTROLS");
                break;
            }
            case 2: {
                text = Device.strings.get(OptionsScreen.languageIndex, "HELP_MENU_ACHIEVEMENTS");
            }
        }
        dialog.setSoftKeys(null, null, MenuImages.softBack, MenuImages.softBackSelected);
        dialog.layout();
        dialog.setText(text, "+");
        ScreenManager.show(dialog);
    }

    public void showDefault() {
        super.showDefault();
        this.selectedIndex = 0;
    }

    /**
     * A non-repeated key code minus 1000 is the command, so 1002 shows the achievements help;
     * repeated keys go to the base class.
     */
    public boolean handleKey(int key, boolean repeated) {
        if (repeated) {
            return super.handleKey(key, repeated);
        }
        this.onCommand(key - 1000);
        return true;
    }

    public boolean onBack() {
        // Career phase 3 returns to MainMenuScreen; every other phase returns to the pause menu.
        if (Device.career().mode != 3) {
            ScreenManager.show(new PauseScreen());
        } else {
            ScreenManager.show(new MainMenuScreen());
        }
        return true;
    }

    /**
     * The highlighted option index is the command number, as with the key codes above.
     */
    public boolean onSelect() {
        this.onCommand(this.selectedIndex);
        return true;
    }
}
