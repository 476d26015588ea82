package calsalio.menu;

import calsalio.core.Device;
import calsalio.race.RaceScene;
import calsalio.system.Layout;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;
import calsalio.ui.ScreenManager;

public final class AbortGameScreen
        extends BackdropDialog {
    public AbortGameScreen() {
        super(Layout.marginX, Layout.marginY, Device.width - 2 * Layout.marginX, Layout.height, false);
        this.layout();
        this.setText(Device.strings.getString(OptionsScreen.languageIndex, "ABORT_GAME_TEXT"));
        this.setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, MenuImages.softCancel, MenuImages.softCancelSelected);
    }

    /**
     * Leaves the race for the main menu.
     */
    @Override
    public final boolean onConfirm() {
        endRace();
        Device.resetGame();
        return true;
    }

    /**
     * Ends the race for the menus; Device ends it so when the trial is spent. The dialog is closed
     * and the menu music started before the race is released, and the race is released only if
     * one exists.
     */
    public static void endRace() {
        ScreenManager.show(null);
        Device.getGameState().mode = 3;
        Device.getGameState().resume();
        Device.music.playMusic("/mainmenu.mid");
        if (RaceScene.instance != null) {
            RaceScene.releaseRace();
        }
    }
}
