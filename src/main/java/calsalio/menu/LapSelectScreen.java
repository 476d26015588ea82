/*
 * Screen for choosing the race lap count, kept in the static lapNumber so it survives moving
 * between screens. Arrow buttons 100 and 101 step the count down or up between 3 and 20, wrapping
 * at either end, when handleKey sees them released. paint draws a tiled grey bar across the screen
 * centre, a title on that bar and the count just below it. Back reopens driver selection with its
 * stored driver; select moves on in a way that depends on the mode.
 */
package calsalio.menu;

import javax.microedition.lcdui.Graphics;

import calsalio.core.Device;
import calsalio.core.TextRenderer;
import calsalio.graphics.Painter;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;
import calsalio.ui.Button;
import calsalio.ui.MenuItem;
import calsalio.ui.ScreenManager;

public final class LapSelectScreen extends FadeBackdropScreen {
   /**
    * Stepping keeps it within 3 to 20, but the constructor copies its argument in unchecked.
    */
   public static int lapNumber = 3;

   public LapSelectScreen(int laps) {
      this.logoLayerOn = true;
      lapNumber = laps;
      this.setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, MenuImages.softBack, MenuImages.softBackSelected);
      this.hideLogoLayer(false);
      // Centres the arrows on the title line, which paint draws at the middle of the grey bar, H/2
      // - bar/2.
      int buttonY = Device.screenHeight / 2 - MenuImages.greyBars[0].getHeight() / 2 - MenuImages.aLeft.getHeight() / 2;
      // The arrows sit 120 pixels either side of centre, pulled inward by one soft-key width. With
      // a 240-wide screen, a 40-wide soft key and a 20-wide arrow: left x = 120 - 120 + 40 - 10 =
      // 30, right x = 120 + 120 - 40 - 10 = 190.
      int leftX = Device.screenWidth / 2 - 120 + MenuImages.softOk.getWidth() - MenuImages.aLeft.getWidth() / 2;
      int rightX = Device.screenWidth / 2 + 120 - MenuImages.softOk.getWidth() - MenuImages.aLeft.getWidth() / 2;
      Button button = new Button(rightX, buttonY, MenuImages.aRight, MenuImages.aRightSelected, 101);
      button.setListener(this);
      button.setDirection(1.0F);
      this.addButton(button);
      button = new Button(leftX, buttonY, MenuImages.aLeft, MenuImages.aLeftSelected, 100);
      button.setListener(this);
      button.setDirection(-1.0F);
      this.addButton(button);
   }

   public final void init() {
   }

   public final void paint() {
      // The bar spans from H/2 - bar height down to the screen's vertical centre.
      int rowY = Device.screenHeight / 2 - MenuImages.greyBars[0].getHeight();

      int pos;
      for(pos = 0; pos < Device.screenWidth; pos += MenuImages.greyBars[0].getWidth()) {
         Painter.drawImage(MenuImages.greyBars[0], pos, rowY, Graphics.TOP | Graphics.LEFT);
         Painter.drawImage(MenuImages.greyBars[1], pos, rowY, Graphics.TOP | Graphics.LEFT);
      }

      rowY = Device.screenHeight / 2 - MenuImages.greyBars[0].getHeight() / 2;
      String title = Device.texts.get(OptionsScreen.languageIndex, "ID_SELECT_LAP_NO");
      TextRenderer.drawString(title, Device.screenWidth / 2, rowY, Graphics.VCENTER | Graphics.HCENTER, 0);
      String lapText = "" + lapNumber;
      // The count is drawn half a bar height below the centre, just under the bar.
      pos = Device.screenHeight / 2 + MenuImages.greyBars[0].getHeight() / 2;
      // The count is passed through Device.textEncoder before drawing, unlike the title, which is
      // drawn straight from Device.texts.
      TextRenderer.drawString(Device.textEncoder.encode(lapText), Device.screenWidth / 2, pos, Graphics.VCENTER | Graphics.HCENTER, 0);
   }

   public final boolean onBack() {
      ScreenManager.setScreen(new DriverSelectScreen(DriverSelectScreen.driverIndex));
      return true;
   }

   /**
    * Career mode stores the lap count in Career.lapCount and goes to CareerRoundScreen. Other modes
    * open track selection at index 0.
    */
   public final boolean onSelect() {
      if(CareerMenuScreen.selectedPath == 1) {
         Career.lapCount = lapNumber;
         ScreenManager.setScreen(new CareerRoundScreen());
      } else {
         ScreenManager.setScreen(new TrackSelectScreen(0));
      }

      return true;
   }

   public final boolean highlightLeft() {
      MenuItem item;
      if((item = this.findButton(100)) != null) {
         item.setActive(true);
         return true;
      } else {
         return false;
      }
   }

   public final boolean highlightRight() {
      MenuItem item;
      if((item = this.findButton(101)) != null) {
         item.setActive(true);
         return true;
      } else {
         return false;
      }
   }

   public final boolean selectNext() {
      // Wraps 20 to 3: 20 + 1 = 21 reaches the limit and resets.
      ++lapNumber;
      if(lapNumber >= 21) {
         lapNumber = 3;
      }

      return true;
   }

   public final boolean selectPrevious() {
      // Wraps 3 to 20: 3 - 1 = 2 falls below the minimum.
      --lapNumber;
      if(lapNumber < 3) {
         lapNumber = 20;
      }

      return true;
   }

   public final boolean onEnter() {
      return this.onSelect();
   }

   /**
    * The parent's handling comes first; arrow codes change the count only on release, after focus
    * has been reset.
    */
   public final boolean handleKey(int key, boolean pressed) {
      if(super.handleKey(key, pressed)) {
         return true;
      } else {
         if(!pressed) {
            this.resetFocus();
            if(key == 100) {
               this.selectPrevious();
               return true;
            }

            if(key == 101) {
               this.selectNext();
               return true;
            }
         }

         return false;
      }
   }
}
