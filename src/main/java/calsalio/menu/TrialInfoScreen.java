/*
 * Builds a dialog that explains the trial, appending a notice for each demo limit already reached,
 * and routes OK to TeamSelectScreen(0) and back to MainMenuScreen.
 */
package calsalio.menu;

import calsalio.core.Device;
import calsalio.ui.ScreenManager;
import calsalio.system.Layout;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;

public final class TrialInfoScreen extends BackdropDialog {
    public TrialInfoScreen() {
        // The width leaves Layout.marginX free on both sides, so a 240-wide screen with marginX 10
        // gives a dialog 220 wide.
        super(Layout.marginX,
              Layout.marginY,
              Device.screenWidth - 2 * Layout.marginX,
              Layout.height,
              false);
        initLayout();
        Device.resources.getString(OptionsScreen.languageIndex, "ID_TRIAL_INFO_HEADER");
        String text = Device.resources.getString(OptionsScreen.languageIndex, "ID_TRIAL_INFO_TEXT");
        // Both flags can be set, and then the time notice comes before the game-count notice; with
        // neither, the message is the base text alone.
        if (Device.timeLimitReached) {
            // demoTimeLimit / 1000 is integer division, so a limit of 90500 shows as 90.
            text = new StringBuffer().append(text).append(Device.textFormatter.format(new StringBuffer().append("+").append(Device.demoTimeLimit / 1000).append(" ").toString())).toString();
            text = new StringBuffer().append(text).append(Device.resources.getString(OptionsScreen.languageIndex, "ID_DEMO_TIME_LIMIT")).toString();
            text = new StringBuffer().append(text).append(Device.textFormatter.format("+")).toString();
        }
        if (Device.gameLimitReached) {
            // The game limit is shown as stored, with no scaling.
            text = new StringBuffer().append(text).append(Device.textFormatter.format(new StringBuffer().append("+").append(Device.demoGameLimit).append(" ").toString())).toString();
            text = new StringBuffer().append(text).append(Device.resources.getString(OptionsScreen.languageIndex, "ID_DEMO_LEVEL_LIMIT")).toString();
            text = new StringBuffer().append(text).append(Device.textFormatter.format("+")).toString();
        }
        setMessage(text);
        setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, MenuImages.softBack, MenuImages.softBackSelected);
    }

    /**
     * Moves to the driver selection screen when the player confirms.
     *
     * @return true always
     */
    public final boolean proceed() {
        ScreenManager.setScreen(new TeamSelectScreen(0));
        return true;
    }

    /**
     * Back returns to MainMenuScreen, while OK continues to TeamSelectScreen.
     */
    public final boolean goBack() {
        ScreenManager.setScreen(new MainMenuScreen());
        return true;
    }
}
