/*
 * Screen for picking a driver, drawn from team-specific images and text keys that are all looked
 * up by TeamSelectScreen.selectedIndex. The constructor loads images first and then works out the
 * logo and arrow positions from image sizes. paint reads driverIndex on every call to decide where
 * the selector goes. Arrow buttons 100 and 101, acted on when handleKey sees them released, flip
 * driverIndex. onBack releases cached images and returns to team selection; onSelect moves on to
 * lap selection.
 */
package calsalio.menu;

import javax.microedition.lcdui.Graphics;

import calsalio.core.Device;
import calsalio.core.TextRenderer;
import calsalio.graphics.ImageCache;
import calsalio.graphics.Painter;
import calsalio.graphics.Sprite;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;
import calsalio.ui.Button;
import calsalio.ui.MenuItem;
import calsalio.ui.ScreenManager;

/**
 * Chooses one of the two drivers of the team picked in TeamSelectScreen. driverIndex is static,
 * stays 0 or 1, and outlives the screen.
 */
public final class DriverSelectScreen extends FadeBackdropScreen {
   public static int driverIndex = 0;
   private Sprite logoImage = null;
   private Sprite selectorImage = null;
   /**
    * Helmet sprites indexed [team][driver]: 12 rows for team indices 0 to 11 and 2 columns for
    * driverIndex 0 or 1.
    */
   private Sprite[][] helmetImages = null;
   /**
    * Top-left corner of the team logo, computed once in the constructor from the logo size and
    * reused by paint.
    */
   private int logoX;
   private int logoY;

   /**
    * The selector is fetched on every call, but the logo and helmet table only when they are null.
    * After onBack clears them, the next call loads them again. Each team index from 0 to 11 maps
    * to one logo file.
    */
   public final void loadImages() {
      super.loadImages();
      this.selectorImage = ImageCache.get("/menu/sel_driver.png");
      if(this.logoImage == null) {
         if(TeamSelectScreen.selectedIndex == 0) {
            this.logoImage = ImageCache.get("/menu/logo_rbr.png");
         } else if(TeamSelectScreen.selectedIndex == 1) {
            this.logoImage = ImageCache.get("/menu/logo_mcm.png");
         } else if(TeamSelectScreen.selectedIndex == 2) {
            this.logoImage = ImageCache.get("/menu/logo_fer.png");
         } else if(TeamSelectScreen.selectedIndex == 3) {
            this.logoImage = ImageCache.get("/menu/logo_mgp.png");
         } else if(TeamSelectScreen.selectedIndex == 4) {
            this.logoImage = ImageCache.get("/menu/logo_ren.png");
         } else if(TeamSelectScreen.selectedIndex == 5) {
            this.logoImage = ImageCache.get("/menu/logo_wil.png");
         } else if(TeamSelectScreen.selectedIndex == 6) {
            this.logoImage = ImageCache.get("/menu/logo_fim.png");
         } else if(TeamSelectScreen.selectedIndex == 7) {
            this.logoImage = ImageCache.get("/menu/logo_bmw.png");
         } else if(TeamSelectScreen.selectedIndex == 8) {
            this.logoImage = ImageCache.get("/menu/logo_str.png");
         } else if(TeamSelectScreen.selectedIndex == 9) {
            this.logoImage = ImageCache.get("/menu/logo_lot.png");
         } else if(TeamSelectScreen.selectedIndex == 10) {
            this.logoImage = ImageCache.get("/menu/logo_hrt.png");
         } else if(TeamSelectScreen.selectedIndex == 11) {
            this.logoImage = ImageCache.get("/menu/logo_vir.png");
         }
      }

      if(this.helmetImages == null) {
         // Every even team row uses one pair of files and every odd row the other pair. paint
         // indexes this table by the selected team, so it needs a row for each team index.
         this.helmetImages = new Sprite[12][2];
         this.helmetImages[0][0] = ImageCache.get("/menu/k_rbr_vet.png");
         this.helmetImages[0][1] = ImageCache.get("/menu/k_rbr_web.png");
         this.helmetImages[1][0] = ImageCache.get("/menu/k_rbr_vet2.png");
         this.helmetImages[1][1] = ImageCache.get("/menu/k_rbr_web2.png");
         this.helmetImages[2][0] = ImageCache.get("/menu/k_rbr_vet.png");
         this.helmetImages[2][1] = ImageCache.get("/menu/k_rbr_web.png");
         this.helmetImages[3][0] = ImageCache.get("/menu/k_rbr_vet2.png");
         this.helmetImages[3][1] = ImageCache.get("/menu/k_rbr_web2.png");
         this.helmetImages[4][0] = ImageCache.get("/menu/k_rbr_vet.png");
         this.helmetImages[4][1] = ImageCache.get("/menu/k_rbr_web.png");
         this.helmetImages[5][0] = ImageCache.get("/menu/k_rbr_vet2.png");
         this.helmetImages[5][1] = ImageCache.get("/menu/k_rbr_web2.png");
         this.helmetImages[6][0] = ImageCache.get("/menu/k_rbr_vet.png");
         this.helmetImages[6][1] = ImageCache.get("/menu/k_rbr_web.png");
         this.helmetImages[7][0] = ImageCache.get("/menu/k_rbr_vet2.png");
         this.helmetImages[7][1] = ImageCache.get("/menu/k_rbr_web2.png");
         this.helmetImages[8][0] = ImageCache.get("/menu/k_rbr_vet.png");
         this.helmetImages[8][1] = ImageCache.get("/menu/k_rbr_web.png");
         this.helmetImages[9][0] = ImageCache.get("/menu/k_rbr_vet2.png");
         this.helmetImages[9][1] = ImageCache.get("/menu/k_rbr_web2.png");
         this.helmetImages[10][0] = ImageCache.get("/menu/k_rbr_vet.png");
         this.helmetImages[10][1] = ImageCache.get("/menu/k_rbr_web.png");
         this.helmetImages[11][0] = ImageCache.get("/menu/k_rbr_vet2.png");
         this.helmetImages[11][1] = ImageCache.get("/menu/k_rbr_web2.png");
      }

   }

   /**
    * index sets the static driverIndex, so LapSelectScreen.onBack, which passes driverIndex back
    * in, keeps the earlier choice.
    */
   public DriverSelectScreen(int index) {
      this.logoLayerOn = true;
      driverIndex = index;
      Device.texts.get(OptionsScreen.languageIndex, "ID_SELECT_DRIVER");
      this.setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, MenuImages.softBack, MenuImages.softBackSelected);
      this.hideLogoLayer(false);
      // Must come before the position sums below, which read logoImage's width and height.
      this.loadImages();
      this.logoX = Device.screenWidth / 2 - this.logoImage.getWidth() / 2;
      // Centres the logo on the point H/2 - 150 + background height + bar height. For example, a
      // 320-tall screen with a 40-tall background, 20-tall bar and 30-tall logo gives 160 - 150 +
      // 40 + 20 - 15 = 55.
      this.logoY = Device.screenHeight / 2 - 150 + MenuImages.f1LogoBg.getHeight() + MenuImages.greyBars[0].getHeight() - this.logoImage.getHeight() / 2;
      // Centres the arrows on the grey bar that paint draws. paint puts the bar's top at H/2 + 150
      // - background - bar, so its centre is H/2 + 150 - background - bar/2; subtracting half the
      // arrow height centres the arrow on that line.
      int buttonY = Device.screenHeight / 2 + 150 - MenuImages.f1LogoBg.getHeight() - MenuImages.greyBars[0].getHeight() / 2 - MenuImages.aLeft.getHeight() / 2;
      // Uses aLeft's width, so the right arrow sits flush with the right edge only when both arrow
      // images are equally wide.
      int rightX = Device.screenWidth - MenuImages.aLeft.getWidth();
      // Code 101 is the right arrow and 100 the left; handleKey, highlightLeft and highlightRight
      // all find the buttons by these codes.
      Button button = new Button(rightX, buttonY, MenuImages.aRight, MenuImages.aRightSelected, 101);
      button.setListener(this);
      button.setDirection(1.0F);
      this.addButton(button);
      button = new Button(0, buttonY, MenuImages.aLeft, MenuImages.aLeftSelected, 100);
      button.setListener(this);
      button.setDirection(-1.0F);
      this.addButton(button);
   }

   public final void init() {
   }

   public final void paint() {
      // The surname row sits 6/10 of a font height below the first name; a 20-pixel font gives 12.
      int lineHeight = 6 * Device.getFont(0).getHeight() / 10;
      MenuImages.f1LogoBg.getHeight();
      Painter.drawImage(this.logoImage, this.logoX, this.logoY, Graphics.TOP | Graphics.LEFT);
      MenuImages.selector.getWidth();
      MenuImages.f1LogoBg.getHeight();
      MenuImages.greyBars[0].getHeight();
      // Text keys number teams from 1, so team index 0 reads ID_TEAM_NAME1.
      TextRenderer.drawString(Device.texts.get(OptionsScreen.languageIndex, "ID_TEAM_NAME" + (TeamSelectScreen.selectedIndex + 1)), Device.screenWidth / 2, this.logoY + TeamSelectScreen.logoImages[0].getHeight() + MenuImages.selector.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER, 0);
      int rowY = Device.screenHeight / 2 + 150 - MenuImages.f1LogoBg.getHeight();
      // The driver columns sit 60 pixels either side of the screen centre, and the selector is
      // centred on its column. With a 240-wide screen and a 50-wide selector, x = 120 - 60 - 25 =
      // 35.
      int selectorX = Device.screenWidth / 2 - 60 - this.selectorImage.getWidth() / 2;
      if(driverIndex == 0) {
         Painter.drawImage(this.selectorImage, selectorX, rowY, Graphics.TOP | Graphics.LEFT);
      }

      // Keys take the form ID_NAME_<team+1>_<driver+1>; the first driver of team index 2 reads
      // ID_NAME_3_1.
      TextRenderer.drawString(Device.texts.get(OptionsScreen.languageIndex, "ID_NAME_" + (TeamSelectScreen.selectedIndex + 1) + "_" + 1), Device.screenWidth / 2 - 60, rowY, Graphics.TOP | Graphics.HCENTER, 0);
      TextRenderer.drawString(Device.texts.get(OptionsScreen.languageIndex, "ID_SURNAME_" + (TeamSelectScreen.selectedIndex + 1) + "_" + 1), Device.screenWidth / 2 - 60, rowY + lineHeight, Graphics.TOP | Graphics.HCENTER, 0);
      selectorX = Device.screenWidth / 2 + 60 - this.selectorImage.getWidth() / 2;
      if(driverIndex == 1) {
         Painter.drawImage(this.selectorImage, selectorX, rowY, Graphics.TOP | Graphics.LEFT);
      }

      TextRenderer.drawString(Device.texts.get(OptionsScreen.languageIndex, "ID_NAME_" + (TeamSelectScreen.selectedIndex + 1) + "_" + 2), Device.screenWidth / 2 + 60, rowY, Graphics.TOP | Graphics.HCENTER, 0);
      TextRenderer.drawString(Device.texts.get(OptionsScreen.languageIndex, "ID_SURNAME_" + (TeamSelectScreen.selectedIndex + 1) + "_" + 2), Device.screenWidth / 2 + 60, rowY + lineHeight, Graphics.TOP | Graphics.HCENTER, 0);
      // Moves up one bar height so the bar ends exactly where the name rows begin.
      rowY = rowY - MenuImages.greyBars[0].getHeight();

      int x;
      // Tiles both bar layers across the full width; the last tile may run past the right edge.
      for(x = 0; x < Device.screenWidth; x += MenuImages.greyBars[0].getWidth()) {
         Painter.drawImage(MenuImages.greyBars[0], x, rowY, Graphics.TOP | Graphics.LEFT);
         Painter.drawImage(MenuImages.greyBars[1], x, rowY, Graphics.TOP | Graphics.LEFT);
      }

      // Helmets are centred vertically on the bar and horizontally on each driver column.
      rowY += MenuImages.greyBars[0].getHeight() / 2;
      x = Device.screenWidth / 2 - 60;
      Painter.drawImage(this.helmetImages[TeamSelectScreen.selectedIndex][0], x, rowY, Graphics.VCENTER | Graphics.HCENTER);
      x = Device.screenWidth / 2 + 60;
      Painter.drawImage(this.helmetImages[TeamSelectScreen.selectedIndex][1], x, rowY, Graphics.VCENTER | Graphics.HCENTER);
   }

   /**
    * Removes the logo and selector from ImageCache; the helmet table is only set to null. Returns
    * to team selection with the same team highlighted.
    */
   public final boolean onBack() {
      ImageCache.remove(this.logoImage);
      this.logoImage = null;
      this.helmetImages = null;
      if(this.selectorImage != null) {
         ImageCache.remove(this.selectorImage);
      }

      this.selectorImage = null;
      ScreenManager.setScreen(new TeamSelectScreen(TeamSelectScreen.selectedIndex));
      return true;
   }

   /**
    * In career mode the chosen driver index is stored in Career.driverIndex. Lap selection always opens
    * at 3.
    */
   public final boolean onSelect() {
      if(CareerMenuScreen.selectedPath == 1) {
         Career.driverIndex = driverIndex;
      }

      ScreenManager.setScreen(new LapSelectScreen(3));
      return true;
   }

   public final boolean highlightLeft() {
      MenuItem item;
      // Marks button 100 active; returns false if no button with that code has been added.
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
      // With two drivers, next and previous both toggle the index: 0 becomes 1 and 1 becomes 0.
      driverIndex = 1 - driverIndex;
      return true;
   }

   public final boolean selectPrevious() {
      driverIndex = 1 - driverIndex;
      return true;
   }

   public final boolean onEnter() {
      return this.onSelect();
   }

   /**
    * The parent's handling comes first. Only on key release (pressed false) do codes 100 and 101
    * change the driver, after focus has been reset.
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
