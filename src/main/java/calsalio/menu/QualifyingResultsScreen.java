/*
 * Builds and shows the race results table. The constructor declares four columns and their
 * headers, then fills one row per sprite from RaceScene.sprites. It also records each sprite's
 * render group in Career.driverIds, picks the track's flag, and wraps the localized track name.
 * paint draws the flag and name, then lets the base screen paint the table over them. Confirming
 * or exiting releases the race, clears Career.qualifying and opens a new RaceLoadingScreen. Back
 * is refused.
 */
package calsalio.menu;

import calsalio.core.Device;
import calsalio.core.TextRenderer;
import calsalio.graphics.ImageCache;
import calsalio.graphics.Painter;
import calsalio.graphics.Sprite;
import calsalio.race.Hud;
import calsalio.race.RaceEntity;
import calsalio.race.RaceScene;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;
import calsalio.ui.TableColumn;
import calsalio.ui.ScreenManager;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * Post-race results table with one row per entry in RaceScene.sprites, taken in list order, drawn
 * under the track's flag and wrapped track name.
 */
public final class QualifyingResultsScreen extends BackdropScreen {
   /**
    * Wrapped track-name lines, replaced in the constructor; the initial empty vector would draw
    * nothing.
    */
   private Vector trackLines = new Vector();
   private Sprite flagImage = null;

   /**
    * One bar segment per header column (position, nick, team, time); the fractions 0.1 + 0.25 +
    * 0.25 + 0.4 add up to 1.0.
    */
   public QualifyingResultsScreen() {
      super(0, false, 1);
      // The column indices passed to addCell in buildTable (0 to 3) refer to these entries and to
      // the headers in the same order.
      this.columnWeights = new Vector();
      this.columnWeights.addElement(new TableColumn(0.1F, Graphics.LEFT));
      this.columnWeights.addElement(new TableColumn(0.25F, Graphics.HCENTER));
      this.columnWeights.addElement(new TableColumn(0.25F, Graphics.HCENTER));
      this.columnWeights.addElement(new TableColumn(0.4F, Graphics.HCENTER));
      // The position column gets an empty header.
      this.headers.addElement(Device.textEncoder.encode(""));
      this.headers.addElement(Device.texts.get(OptionsScreen.languageIndex, "ID_RESULTS_NICK"));
      this.headers.addElement(Device.texts.get(OptionsScreen.languageIndex, "ID_RESULTS_TEAM"));
      this.headers.addElement(Device.texts.get(OptionsScreen.languageIndex, "ID_RESULTS_TIME"));
      // The header row is drawn, and rows are not highlighted.
      this.showHeader = true;
      this.highlightRows = false;
      Device.texts.get(OptionsScreen.languageIndex, "ID_RESULTS_TABLE");
      // The table is built here from RaceScene.sprites as they are now. Later changes to the list
      // are not picked up unless buildTable runs again.
      this.buildTable();
      // Only the left soft key is set, which matches onBack refusing to act.
      this.setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, null, null);
      // Career mode (selectedPath 1) takes the track from Career.currentIndex, other modes from
      // the track-select screen. Only indices 0..18 set a flag, and paint() reads the flag's
      // height.
      int trackIndex = TrackSelectScreen.selectedIndex;
      if(CareerMenuScreen.selectedPath == 1) {
         trackIndex = Career.currentIndex;
      }

      if(trackIndex == 0) {
         this.flagImage = ImageCache.get("/menu/flag_aus.png");
      } else if(trackIndex == 1) {
         this.flagImage = ImageCache.get("/menu/flag_mal.png");
      } else if(trackIndex == 2) {
         this.flagImage = ImageCache.get("/menu/flag_chn.png");
      } else if(trackIndex == 3) {
         this.flagImage = ImageCache.get("/menu/flag_tur.png");
      } else if(trackIndex == 4) {
         this.flagImage = ImageCache.get("/menu/flag_spa.png");
      } else if(trackIndex == 5) {
         this.flagImage = ImageCache.get("/menu/flag_mon.png");
      } else if(trackIndex == 6) {
         this.flagImage = ImageCache.get("/menu/flag_can.png");
      } else if(trackIndex == 7) {
         this.flagImage = ImageCache.get("/menu/flag_eur.png");
      } else if(trackIndex == 8) {
         this.flagImage = ImageCache.get("/menu/flag_gb.png");
      } else if(trackIndex == 9) {
         this.flagImage = ImageCache.get("/menu/flag_ger.png");
      } else if(trackIndex == 10) {
         this.flagImage = ImageCache.get("/menu/flag_hun.png");
      } else if(trackIndex == 11) {
         this.flagImage = ImageCache.get("/menu/flag_bel.png");
      } else if(trackIndex == 12) {
         this.flagImage = ImageCache.get("/menu/flag_ita.png");
      } else if(trackIndex == 13) {
         this.flagImage = ImageCache.get("/menu/flag_sin.png");
      } else if(trackIndex == 14) {
         this.flagImage = ImageCache.get("/menu/flag_jap.png");
      } else if(trackIndex == 15) {
         this.flagImage = ImageCache.get("/menu/flag_kor.png");
      } else if(trackIndex == 16) {
         this.flagImage = ImageCache.get("/menu/flag_ind.png");
      } else if(trackIndex == 17) {
         this.flagImage = ImageCache.get("/menu/flag_abu.png");
      } else if(trackIndex == 18) {
         this.flagImage = ImageCache.get("/menu/flag_bra.png");
      }

      if(CareerMenuScreen.selectedPath == 1) {
         // Text keys are 1-based, so track index 0 reads "ID_TRACKSEL_NAME1". The name is split on
         // "+" and wrapped to the screen width minus 4 pixels.
         this.trackLines = TextRenderer.wrap(Device.texts.get(OptionsScreen.languageIndex, "ID_TRACKSEL_NAME" + (Career.currentIndex + 1)), "+", Device.screenWidth - 4);
      } else {
         this.trackLines = TextRenderer.wrap(Device.texts.get(OptionsScreen.languageIndex, "ID_TRACKSEL_NAME" + (TrackSelectScreen.selectedIndex + 1)), "+", Device.screenWidth - 4);
      }

   }

   /**
    * Leaving the screen runs the same teardown as confirming.
    */
   public final void onExit() {
      // onSelect's return value is dropped.
      this.onSelect();
   }

   /**
    * The first sprite is treated as the leader and shows its total time. Every later row shows its
    * gap to that time, so the list must already be in finishing order.
    */
   private void buildTable() {
      // Existing rows are cleared first, so the table always holds exactly one row per sprite.
      this.clearRows();
      // Holds the first row's totalTime. Every later row subtracts this value.
      long leaderTime = 0L;

      for(int index = 0; index < RaceScene.sprites.size(); ++index) {
         RaceEntity entity = (RaceEntity)RaceScene.sprites.elementAt(index);
         // The position is 1-based text, e.g. index 0 gives "1. ".
         this.addCell(Device.textEncoder.encode(index + 1 + ". "), 0);
         this.addCell(entity.getLabel(), 1);
         // Two render groups per team: groups 4 and 5 both give team index 2 and key
         // "ID_TEAM_SHORT_NAME3".
         int teamIndex = entity.getRenderGroup() / 2;
         this.addCell(Device.texts.get(OptionsScreen.languageIndex, "ID_TEAM_SHORT_NAME" + (teamIndex + 1)), 2);
         if(index == 0) {
            this.addCell(Device.textEncoder.encode(Hud.formatTime(entity.totalTime)), 3);
            leaderTime = entity.totalTime;
         } else {
            // gap to the leader
            this.addCell(Device.textEncoder.encode("+") + Device.textEncoder.encode(Hud.formatTime(entity.totalTime - leaderTime)), 3);
         }

         // Career.driverIds must have at least as many slots as there are sprites.
         Career.driverIds[index] = entity.getRenderGroup();
      }

   }

   /**
    * Back is ignored, so select is the only way out.
    */
   public final boolean onBack() {
      return false;
   }

   /**
    * The race is released and the current screen cleared before the race loading screen is built.
    */
   public final boolean onSelect() {
      // The order matters: the race is released and the screen cleared first. Career.qualifying is
      // reset before RaceLoadingScreen is built, so that screen's update does not draw the
      // qualification-lap line.
      RaceScene.releaseRace();
      ScreenManager.setScreen((ScreenManager)null);
      Career.qualifying = false;
      ScreenManager.setScreen(new RaceLoadingScreen());
      return true;
   }

   public final void paint() {
      // 90% of the font height, so a 20-pixel font gives 18-pixel lines.
      int lineHeight = 9 * Device.getFont(0).getHeight() / 10;
      // Uses the same formula as QualifyingSummaryScreen. For example, a 320-pixel screen, a
      // 60-pixel logo and a 20-pixel bar give 160 - 150 + 60 + 10 = 80.
      int flagY = Device.screenHeight / 2 - 150 + MenuImages.f1LogoBg.getHeight() + MenuImages.greyBars[0].getHeight() / 2;
      Painter.drawImage(this.flagImage, Device.screenWidth / 2, flagY, Graphics.VCENTER | Graphics.HCENTER);
      // Text starts a quarter font height below the flag's lower half.
      int textY = flagY + (this.flagImage.getHeight() / 2 + Device.getFont(0).getHeight() / 4);

      // Each wrapped line is centred horizontally and drops by lineHeight, so the first line
      // starts at textY.
      for(int line = 0; line < this.trackLines.size(); ++line) {
         TextRenderer.drawString((String)this.trackLines.elementAt(line), Device.screenWidth / 2, textY + line * lineHeight, Graphics.TOP | Graphics.HCENTER, 0);
      }

      // The base table is painted last, over the flag and name.
      super.paint();
   }
}
