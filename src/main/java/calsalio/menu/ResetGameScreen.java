/*
 * Confirmation dialog whose OK action depends on the mode given to the constructor. Mode 1 resets
 * Career and restarts at team selection with team 0 highlighted; any other mode goes to options.
 * Cancel returns to the career menu in every mode.
 */
package calsalio.menu;

import calsalio.core.Device;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;
import calsalio.ui.ScreenManager;

public final class ResetGameScreen extends BackdropDialog {
   /**
    * Defaults to 1, but the constructor always overwrites it with its argument.
    */
   private int resetMode = 1;

   public ResetGameScreen(int mode) {
      super(calsalio.system.Layout.marginX, calsalio.system.Layout.marginY, Device.screenWidth - 2 * calsalio.system.Layout.marginX, calsalio.system.Layout.height, false);
      this.resetMode = mode;
      this.init();
      this.setTitle(Device.texts.get(OptionsScreen.languageIndex, "RESET_GAME_DATA"));
      this.setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, MenuImages.softCancel, MenuImages.softCancelSelected);
      Device.texts.get(OptionsScreen.languageIndex, "GAME_TYPE_CHAMPIONSHIPS");
   }

   /**
    * Cancel returns to the career menu with career data unchanged.
    */
   public final boolean onBack() {
      ScreenManager.setScreen(new CareerMenuScreen());
      return true;
   }

   public final boolean onSelect() {
      // Only mode 1 calls Career.reset(); other modes leave career data as it was.
      if(this.resetMode == 1) {
         Career.reset();
         ScreenManager.setScreen(new TeamSelectScreen(0));
      } else {
         ScreenManager.setScreen(new OptionsScreen());
      }

      return true;
   }
}
