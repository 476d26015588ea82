/*
 * Lists seven language options and applies the chosen one immediately. The constructor applies
 * index 0. Choosing a row applies selectedIndex, and a key code of 1000 or more applies the code
 * minus 1000. Applying a language reloads Device.texts from /gameTexts.EEE for any non-zero index,
 * stores the index in OptionsScreen.languageIndex and calls Device.getInstance().
 */
package calsalio.menu;

import calsalio.core.Device;
import calsalio.core.ResourceLoader;
import calsalio.graphics.Sprite;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;

public final class LanguageScreen extends ToggleBackdropScreen {
   public LanguageScreen() {
      this.addOption(Device.texts.get(OptionsScreen.languageIndex, "ID_LANGUAGE_ENGLISH"));
      this.addOption(Device.texts.get(OptionsScreen.languageIndex, "ID_LANGUAGE_FRENCH"));
      this.addOption(Device.texts.get(OptionsScreen.languageIndex, "ID_LANGUAGE_GERMAN"));
      this.addOption(Device.texts.get(OptionsScreen.languageIndex, "ID_LANGUAGE_ITALIAN"));
      this.addOption(Device.texts.get(OptionsScreen.languageIndex, "ID_LANGUAGE_SPANISH"));
      this.addOption(Device.texts.get(OptionsScreen.languageIndex, "ID_LANGUAGE_PORTUGUESE"));
      this.addOption(Device.texts.get(OptionsScreen.languageIndex, "ID_LANGUAGE_BRASIL"));
      this.setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, (Sprite)null, (Sprite)null);
      this.onCommand(0);
   }

   public final void onCommand(int language) {
      // Index 0 keeps the texts already loaded, so the constructor's call does not reload
      // anything.
      if(language != 0) {
         Device.texts = ResourceLoader.loadTexts("/gameTexts.EEE", language);
      }

      OptionsScreen.languageIndex = language;
      Device.getInstance();
   }

   public final boolean handleKey(int key, boolean pressed) {
      // For example, code 1003 applies the fourth language.
      if(key >= 1000) {
         this.onCommand(key - 1000);
         return true;
      } else {
         return super.handleKey(key, pressed);
      }
   }

   public final boolean onBack() {
      // Returning false leaves back unhandled by this screen.
      return false;
   }

   public final boolean onSelect() {
      this.onCommand(this.selectedIndex);
      return true;
   }
}
