/*
 * Confirmation dialog inset by the layout margins. OK calls OptionsScreen.applyLanguage() before
 * returning to a new OptionsScreen; cancel returns to a new OptionsScreen without it.
 */
package calsalio.menu;

import calsalio.core.Device;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;
import calsalio.ui.ScreenManager;

public final class ResetAppScreen extends BackdropDialog {
   public ResetAppScreen() {
      // Width is the screen width less a margin on each side; for a 240-wide screen with marginX
      // 10, that gives 220.
      super(calsalio.system.Layout.marginX, calsalio.system.Layout.marginY, Device.screenWidth - 2 * calsalio.system.Layout.marginX, calsalio.system.Layout.height, false);
      this.init();
      Device.texts.get(OptionsScreen.languageIndex, "OPTIONS_RESETAPP_DATA");
      this.setTitle(Device.texts.get(OptionsScreen.languageIndex, "RESET_APPLICATION_TB"));
      this.setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, MenuImages.softCancel, MenuImages.softCancelSelected);
   }

   public final boolean onBack() {
      ScreenManager.setScreen(new OptionsScreen());
      return true;
   }

   public final boolean onSelect() {
      OptionsScreen.applyLanguage();
      ScreenManager.setScreen(new OptionsScreen());
      return true;
   }
}
