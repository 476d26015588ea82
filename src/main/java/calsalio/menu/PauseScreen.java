/*
 * Pause menu with five options, resume, restart, help, options and main menu, whose index is the
 * command number. It shows only an OK soft key. Resume and restart both end by resuming the career
 * and showing returnScreen. Main menu goes through AbortGameScreen, which gets this screen as its
 * owner.
 */
package calsalio.menu;

import calsalio.core.Device;
import calsalio.ui.ScreenManager;
import calsalio.race.RaceScene;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;

public final class PauseScreen extends BaseMenuScreen {
    public PauseScreen() {
        this.addOption(Device.strings.get(OptionsScreen.languageIndex, "ID_MENU_RESUME"));
        this.addOption(Device.strings.get(OptionsScreen.languageIndex, "ID_MENU_RESTART"));
        this.addOption(Device.strings.get(OptionsScreen.languageIndex, "ID_HELP"));
        this.addOption(Device.strings.get(OptionsScreen.languageIndex, "ID_OPTIONS"));
        this.addOption(Device.strings.get(OptionsScreen.languageIndex, "ID_MAIN_MENU"));
        this.setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, null, null);
        Device.strings.get(OptionsScreen.languageIndex, "ID_PAUSE_MENU");
    }

    /**
     * The soft keys are set again before the base class shows the screen, so each showing has the
     * OK key and no back key.
     */
    public void showDefault() {
        this.setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, null, null);
        super.showDefault();
    }

    public void onCommand(int command) {
        switch (command) {
            case 0: {
                this.resume();
                return;
            }
            case 1: {
                // When Device.trialSpent is true, restart does nothing and the menu stays open.
                if (Device.trialSpent()) {
                    return;
                }
                // The race is restarted only when there is no returnScreen; resume runs in either
                // case.
                if (this.returnScreen == null) {
                    RaceScene.instance.restartRace();
                }
                this.resume();
                return;
            }
            case 2: {
                HelpScreen help = new HelpScreen();
                ScreenManager.show(help);
                return;
            }
            case 3: {
                OptionsScreen options = new OptionsScreen();
                ScreenManager.show(options);
                return;
            }
            case 4: {
                AbortGameScreen dlg = new AbortGameScreen();
                dlg.setOwner(this);
                ScreenManager.show(dlg);
            }
        }
    }

    /**
     * Non-repeated keys are option codes offset by 1000, so 1004 opens the abort dialog.
     */
    public boolean handleKey(int key, boolean repeated) {
        if (repeated) {
            return super.handleKey(key, repeated);
        }
        this.onCommand(key - 1000);
        return true;
    }

    private void resume() {
        Device.career().resume();
        ScreenManager.show(this.returnScreen);
    }

    public boolean onSelect() {
        this.onCommand(this.selectedIndex);
        return true;
    }
}
