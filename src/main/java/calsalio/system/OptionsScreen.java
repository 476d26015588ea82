/*
 * Options menu that shows one row per setting, changes a setting when its row is chosen and keeps
 * the settings in a Configuration record. refreshItems rebuilds the rows from the static settings
 * after each change, and onCommand maps a row index to its setting. loadSettings and saveSettings
 * read and write the record field by field. openNextScreen leaves for the pause screen or the main
 * menu depending on the game state mode. The settings are static, so they outlive any one instance
 * of the screen.
 */
package calsalio.system;

import calsalio.core.TextTable;
import calsalio.menu.PauseScreen;
import calsalio.menu.MainMenuScreen;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class OptionsScreen extends calsalio.menu.LogoMenuScreen {
    /**
     * Row indices follow the order in which refreshItems adds items, and match only while each
     * setting adds exactly one item.
     */
    private static int ACTION_SOUND_ROW = 0;
    private static int ACTION_VIBRATION_ROW = 1;
    private static int ACTION_LANGUAGE_ROW = 2;
    private static int ACTION_MINIMAP_ROW = 3;
    private static int ACTION_RESET_ROW = 4;
    private static boolean soundEnabled = true;
    public static boolean vibrationEnabled = false;
    public static boolean minimapEnabled = true;
    public static int languageIndex = 0;
    /**
     * Used here only to round-trip through the settings record.
     */
    private static String storedName = new String();
    /**
     * Indexed by languageIndex to name the current language on the language row.
     */
    private static String[] languageKeys = new String[]{"ID_LANGUAGE_ENGLISH", "ID_LANGUAGE_FRENCH", "ID_LANGUAGE_GERMAN", "ID_LANGUAGE_ITALIAN", "ID_LANGUAGE_SPANISH", "ID_LANGUAGE_PORTUGUESE", "ID_LANGUAGE_BRASIL"};

    public OptionsScreen() {
        calsalio.core.Device.texts.lookup(languageIndex, "ID_OPTIONS");
        this.refreshItems();
        this.setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, MenuImages.softBack, MenuImages.softBackSelected);
       
    }

    public static void applyLanguage() {
        int previousIndex;
        if ((previousIndex = languageIndex) != languageIndex) {
            calsalio.core.Device.texts = TextTable.load("/gameTexts.EEE", languageIndex);
        }

        // A loader, when present, reloads its data; tutorialActive is then set to 1 and Career
        // reset.
        if (calsalio.core.Device.loader != null) {
            calsalio.core.Device.loader.loadAll();
        }

        calsalio.menu.TutorialScreen.tutorialActive = 1;
        calsalio.menu.Career.reset();
    }

    public static boolean loadSettings() {
        calsalio.system.Storage storage = calsalio.system.Storage.read("Configuration");

        try {
            DataInputStream in;
            // A null input or an empty stream leaves every default in place and still returns
            // true; any exception returns false.
            if ((in = storage.getInput()) != null && in.available() > 0) {
                soundEnabled = in.readBoolean();
                vibrationEnabled = in.readBoolean();
                SoundManager.volume = in.readInt();
                minimapEnabled = in.readBoolean();
                storedName = in.readUTF();
                calsalio.menu.TutorialScreen.tutorialActive = in.readInt();
                calsalio.menu.HintScreen.read(in);
                // These are stored already scaled; LoadingSplashScreen treats any value other than -1 as
                // set.
                calsalio.core.Device.demoTimeLimit = in.readInt();
                calsalio.core.Device.demoGameLimit = in.readInt();
            }

            storage.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void saveSettings() {
        calsalio.system.Storage storage = calsalio.system.Storage.write("Configuration");

        try {
            DataOutputStream out;
            (out = storage.getOutput()).writeBoolean(soundEnabled);
            out.writeBoolean(vibrationEnabled);
            out.writeInt(SoundManager.volume);
            out.writeBoolean(minimapEnabled);
            out.writeUTF(storedName);
            out.writeInt(calsalio.menu.TutorialScreen.tutorialActive);
            calsalio.menu.HintScreen.write(out);
            out.writeInt(calsalio.core.Device.demoTimeLimit);
            out.writeInt(calsalio.core.Device.demoGameLimit);
            storage.close();
        } catch (IOException e) {
        }

    }

    private void refreshItems() {
        this.clearItems();
        // When languageIndex differs from TextTable.languageCount, the text table is reloaded for
        // the current language before any label is looked up.
        if (languageIndex != TextTable.languageCount) {
            calsalio.core.Device.texts = TextTable.load("/gameTexts.EEE", languageIndex);
            calsalio.core.Device.texts.lookup(languageIndex, "ID_OPTIONS");
            this.setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, MenuImages.softBack, MenuImages.softBackSelected);
        }

        // Sound off shows one label; otherwise the label names the current volume level.
        if (calsalio.core.Device.sound.isEnabled()) {
            if (SoundManager.volume == SoundManager.VOLUME_LOW) {
                this.addItem(calsalio.core.Device.texts.lookup(languageIndex, "OPTIONS_SOUND_LOW"));
            } else if (SoundManager.volume == SoundManager.VOLUME_MEDIUM) {
                this.addItem(calsalio.core.Device.texts.lookup(languageIndex, "OPTIONS_SOUND_MEDIUM"));
            } else if (SoundManager.volume == SoundManager.VOLUME_HIGH) {
                this.addItem(calsalio.core.Device.texts.lookup(languageIndex, "OPTIONS_SOUND_HIGH"));
            }
        } else {
            this.addItem(calsalio.core.Device.texts.lookup(languageIndex, "OPTIONS_SOUND_OFF"));
        }

        if (vibrationEnabled) {
            this.addItem(calsalio.core.Device.texts.lookup(languageIndex, "OPTIONS_VIBRATION_ON"));
        } else {
            this.addItem(calsalio.core.Device.texts.lookup(languageIndex, "OPTIONS_VIBRATION_OFF"));
        }

        // Label and language name are joined into one row, e.g. the language label followed by the
        // name under languageKeys[2] when languageIndex is 2.
        this.addItem(calsalio.core.Device.texts.lookup(languageIndex, "ID_LANGUAGE") + calsalio.core.Device.texts.lookup(languageIndex, languageKeys[languageIndex]));
        if (minimapEnabled) {
            this.addItem(calsalio.core.Device.texts.lookup(languageIndex, "OPTIONS_MINIMAP_ON"));
        } else {
            this.addItem(calsalio.core.Device.texts.lookup(languageIndex, "OPTIONS_MINIMAP_OFF"));
        }

        // The reset row is left out in mode 4, so row 4 does not exist then.
        if (calsalio.core.Device.state().mode != 4) {
            this.addItem(calsalio.core.Device.texts.lookup(languageIndex, "OPTIONS_RESETAPP_DATA"));
        }

    }

    public final void onCommand(int row) {
        if (row == ACTION_SOUND_ROW) {
            calsalio.core.Device.sound.handleEvent(17);
        } else if (row == ACTION_VIBRATION_ROW) {
            // The assignment toggles first, so the 100 ms buzz fires only when vibration has just
            // been turned on, and vibrate's own check then passes.
            if (vibrationEnabled = !vibrationEnabled) {
                Application.vibrate(100);
            }
        } else if (row == ACTION_MINIMAP_ROW) {
            minimapEnabled = !minimapEnabled;
        } else {
            // Reset opens its own screen and returns before the rows are rebuilt.
            if (row == ACTION_RESET_ROW) {
                calsalio.ui.ScreenManager.show(new calsalio.menu.ResetAppScreen());
                return;
            }

            // Language advances only when the device allows switching. The checks below wrap it:
            // with texts.size() of 7, index 6 becomes 7 and wraps to 0.
            if (row == ACTION_LANGUAGE_ROW && calsalio.core.Device.languageSwitchable) {
                ++languageIndex;
            }
        }

        if (languageIndex < 0) {
            languageIndex = calsalio.core.Device.texts.size() - 1;
        }

        if (languageIndex >= calsalio.core.Device.texts.size()) {
            languageIndex = 0;
        }

        this.refreshItems();
    }

    public final boolean openNextScreen() {
        if (calsalio.core.Device.state().mode != 3) {
            calsalio.ui.ScreenManager.show(new PauseScreen());
        } else {
            calsalio.ui.ScreenManager.show(new MainMenuScreen());
        }

        return true;
    }

    
	public final boolean selectCurrent() {
		// selectedIndex comes from the list superclass and is used as the row.
		onCommand(selectedIndex);
		return true;
	}
    public final boolean handleCommand(int code, boolean delegate) {
        if (delegate) {
            return super.handleCommand(code, delegate);
        } else {
            // Undelegated codes are offset by 1000, so code 1002 selects row 2, the language row.
            this.onCommand(code - 1000);
            return true;
        }
    }
}
