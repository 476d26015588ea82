/*
 * Main menu whose rows change with the demo and upsell flags, so actions are matched against
 * row-number fields instead of fixed positions. The constructor starts from a base layout, play at
 * 0 through quit at 5, with demo info and upsell at -1 meaning absent. Each inserted row then
 * pushes every later row down by one. onCommand dispatches a row number, reached from
 * selectCurrent with selectedIndex or from handleCommand with codes of 1000 and up.
 */
package calsalio.menu;

import calsalio.core.Device;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;
import calsalio.ui.ScreenManager;

public final class MainMenuScreen extends LogoMenuScreen {
    private int demoInfoRow;
    private int upsellRow;
    private int playRow;
    private int trialRow;
    private int optionsRow;
    private int helpRow;
    private int creditsRow;
    private int quitRow;

    public MainMenuScreen() {
        // -1 matches no row, so the demo-info and upsell branches in onCommand stay inactive
        // unless the constructor assigns them.
        this.demoInfoRow = -1;
        this.upsellRow = -1;
        this.playRow = 0;
        this.trialRow = 1;
        this.optionsRow = 2;
        this.helpRow = 3;
        this.creditsRow = 4;
        this.quitRow = 5;
        // With the tutorial flag at 0, Play and the second row skip the RaceLoadingScreen.
        TutorialScreen.tutorialActive = 0;
        // Demo info becomes the first row, pushing every other row down one.
        if (calsalio.core.Device.demo) {
            this.addItem(calsalio.core.Device.texts.lookup(OptionsScreen.languageIndex, "ID_DEMO_VERSION"));
            this.demoInfoRow = 0;
            ++this.playRow;
            ++this.trialRow;
            ++this.optionsRow;
            ++this.helpRow;
            ++this.creditsRow;
            ++this.quitRow;
        }

        this.addItem(calsalio.core.Device.texts.lookup(OptionsScreen.languageIndex, calsalio.core.Device.demo ? "ID_TRIAL_INFO_HEADER" : "ID_QUICK_START"));
        // Upsell is inserted right after the play row. In demo mode play is 1, so upsell becomes 2
        // and the row after it moves from 2 to 3.
        if (calsalio.core.Device.showUpsell) {
            this.addItem(calsalio.core.Device.texts.lookup(OptionsScreen.languageIndex, "ID_UPSELL_GAME"), true);
            this.upsellRow = this.playRow + 1;
            ++this.trialRow;
            ++this.optionsRow;
            ++this.helpRow;
            ++this.creditsRow;
            ++this.quitRow;
        }
       
        this.addItem(Device.texts.lookup(OptionsScreen.languageIndex, "GAME_TYPE_CHAMPIONSHIPS"));
        this.addItem(Device.texts.lookup(OptionsScreen.languageIndex, "ID_OPTIONS"));
        this.addItem(Device.texts.lookup(OptionsScreen.languageIndex, "ID_HELP"));
        this.addItem(Device.texts.lookup(OptionsScreen.languageIndex, "ID_AUTHORS"));
        this.addItem(Device.texts.lookup(OptionsScreen.languageIndex, "ID_QUIT"));
        this.setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, null, null);
        Device.state().restart();
       
    }

    /**
     * After the parent's reset, puts the highlight back on index 0, which is the demo-info row in
     * demo mode.
     */
    public final void resetSelection() {
        super.resetSelection();
        this.selectedIndex = 0;
    }

    /**
     * Uses separate ifs rather than else-if; the constructor gives every present row a distinct
     * number, so at most one branch runs.
     */
    public final void onCommand(int row) {
        // Play sets the path to 2. In demo mode it opens trial info, or the expired screen once
        // Device.trialExpired is set.
        if (row == this.playRow) {
            CareerMenuScreen.selectedPath = 2;
            if (TutorialScreen.tutorialActive > 0) {
                ScreenManager.show(new RaceLoadingScreen());
            } else if (!calsalio.core.Device.demo) {
                ScreenManager.show(new calsalio.menu.TeamSelectScreen(0));
            } else if (!calsalio.core.Device.trialExpired) {
                ScreenManager.show(new calsalio.menu.TrialInfoScreen());
            } else {
                ScreenManager.show(new TrialExpiredScreen());
            }
        }

        // This is the row labelled from GAME_TYPE_CHAMPIONSHIPS. In demo mode it opens a trial
        // dialog; otherwise it sets the path to 1 and opens the career menu.
        if (row == this.trialRow) {
            if (calsalio.core.Device.demo) {
                ScreenManager.show(new calsalio.menu.TrialDialog(false, 2, false, this));
            } else {
                CareerMenuScreen.selectedPath = 1;
                if (TutorialScreen.tutorialActive > 0) {
                    ScreenManager.show(new RaceLoadingScreen());
                } else {
                    ScreenManager.show(new CareerMenuScreen());
                }
            }
        }

        if (row == this.optionsRow) {
            ScreenManager.show(new OptionsScreen());
        }

        if (row == this.helpRow) {
            ScreenManager.show(new HelpScreen());
        }

        if (row == this.creditsRow) {
            ScreenManager.show(new CreditsScreen(false, 0, false, this));
        }

        if (row == this.quitRow) {
            ScreenManager.show(new QuitDialog());
        }

        if (row == this.demoInfoRow) {
            ScreenManager.show(new FullVersionDialog());
        }

        if (row == this.upsellRow) {
            ScreenManager.show(new UpsellScreen());
        }

    }

    /**
     * With delegate set, every code goes straight to the superclass. Otherwise a code of 1000 +
     * row runs that row, so 1003 runs row 3.
     */
    public final boolean handleCommand(int code, boolean delegate) {
        if (delegate) {
            return super.handleCommand(code, delegate);
        } else if (code >= 1000) {
            this.onCommand(code - 1000);
            return true;
        } else {
            return super.handleCommand(code, delegate);
        }
    }

	public final boolean selectCurrent() {
		onCommand(selectedIndex);
		return true;
	}
}
