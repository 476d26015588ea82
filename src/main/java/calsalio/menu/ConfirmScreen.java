/*
 * Modal, opaque, centred screen that shows a message and sends the player either back into track
 * selection or out to the main menu. Select and enter both reopen TrackSelectScreen at its static
 * selectedIndex, unless Device.trialSpent() is true. Back clears the current screen, sets the
 * profile mode to 3, starts the main-menu music and saves. The menu key dismisses the screen.
 */
package calsalio.menu;

import calsalio.core.Device;
import calsalio.ui.ScreenManager;

public final class ConfirmScreen extends ImageTextScreen {
   public ConfirmScreen(String title, String message, int color, String pattern, int frameCount, long time) {
      super((String)null, message, -15001317, (String)null, 0);
      this.modal = true;
      this.opaque = true;
      this.centered = true;
   }

   /**
    * Select reopens track selection at the last chosen track, unless the trial is spent.
    */
   public final boolean onSelect() {
      if (Device.trialSpent()) {
         // Returns true even though no screen change happens.
         return true;
      }
      ScreenManager.setScreen(new TrackSelectScreen(TrackSelectScreen.selectedIndex));
      return true;
   }

   public final boolean onBack() {
      ScreenManager.setScreen((ScreenManager)null);
      Device.getProfile().mode = 3;
      Device.music.playMusic("/mainmenu.mid");
      // Saved after the mode is set, so the save sees mode 3.
      Device.save();
      return true;
   }

   public final boolean onMenuKey() {
      return this.dismiss();
   }

   public final boolean onEnter() {
      return this.onSelect();
   }
}
