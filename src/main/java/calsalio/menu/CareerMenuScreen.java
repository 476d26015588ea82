/*
 * Shows the career menu and turns the chosen item into the next screen. Continue opens the round
 * screen. New career resets the career and opens team selection, or goes through ResetGameScreen
 * first when a game is running. Wall of fame opens the achievements. When no game runs, the
 * continue item is left out, so onCommand shifts the index up by one to keep the numbering the
 * same.
 */
package calsalio.menu;

import calsalio.core.Device;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;
import calsalio.ui.ScreenManager;

public final class CareerMenuScreen extends LogoMenuScreen {
   /**
    * Set to 1 by both continue and new career.
    */
   public static int selectedPath = 0;

   /**
    * Items are continue (only while a game runs), new career and wall of fame, in that order.
    */
   public CareerMenuScreen() {
      // GameLoop.isGameRunning must give the same answer here and in onCommand, or the selected
      // index points at the wrong item.
      if(GameLoop.isGameRunning()) {
         this.addItem(Device.texts.get(OptionsScreen.languageIndex, "ID_CONTINUE"));
      }

      this.addItem(Device.texts.get(OptionsScreen.languageIndex, "ID_NEW_CAREER"));
      this.addItem(Device.texts.get(OptionsScreen.languageIndex, "ID_WALL_OF_FAME"));
      this.setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, MenuImages.softBack, MenuImages.softBackSelected);
      Device.texts.get(OptionsScreen.languageIndex, "ID_START");
   }

   public final void onCommand(int choice) {
      // without a running game the "continue" item is missing, so shift the index
      if(!GameLoop.isGameRunning()) {
         // With no game running, item 0 (new career) becomes choice 1.
         ++choice;
      }

      // After the shift, 0 is continue, 1 new career and 2 wall of fame. With no running game,
      // item 0 lands on case 1.
      switch(choice) {
      case 0:
         selectedPath = 1;
         ScreenManager.setScreen(new CareerRoundScreen());
         return;
      case 1:
         selectedPath = 1;
         // With a game running, ResetGameScreen asks for confirmation before the career is reset.
         if(!GameLoop.isGameRunning()) {
            Career.reset();
            ScreenManager.setScreen(new TeamSelectScreen(0));
            return;
         }

         ScreenManager.setScreen(new ResetGameScreen(1));
         return;
      case 2:
         ScreenManager.setScreen(new AchievementsScreen());
         return;
      default:
      }
   }

   /**
    * On release the key minus 1000 is taken as the item index; key 1001 picks the second item.
    */
   public final boolean handleKey(int key, boolean pressed) {
      // Presses go to the base class, and only a release triggers an item.
      if(pressed) {
         return super.handleKey(key, pressed);
      } else {
         this.onCommand(key - 1000);
         return true;
      }
   }

   /**
    * Back always returns to a new MainMenuScreen.
    */
   public final boolean onBack() {
      ScreenManager.setScreen(new MainMenuScreen());
      return true;
   }

   public final boolean onSelect() {
      this.onCommand(this.selectedIndex);
      return true;
   }
}
