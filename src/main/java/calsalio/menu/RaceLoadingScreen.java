/*
 * Shows the pre-race loading bar and a three-by-three grid of control icons while the race is
 * prepared across update calls. Each update draws the bar, labels and grid, runs the loading step
 * tied to the current progress value, and then adds one to progress. At 21, Resources are reset;
 * at 61, the laps and track are set from the tutorial, the lap and track selection, or the career,
 * and the race is loaded or started. Once progress has reached 100, update sets career mode 4, and
 * tick clears the screen and resets and replays the race scene on every call.
 */
package calsalio.menu;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import calsalio.core.Device;
import calsalio.core.TextRenderer;
import calsalio.ui.ScreenManager;
import calsalio.graphics.ImageCache;
import calsalio.graphics.Painter;
import calsalio.graphics.Sprite;
import calsalio.race.RaceScene;
import calsalio.race.Resources;
import calsalio.race.RaceSettings;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;

/**
 * Loading screen. progress rises by one per update call, from 0 to 100, and loading work is
 * triggered at fixed steps.
 */
public final class RaceLoadingScreen extends FadeBackdropScreen {
    /**
     * Colour of the two bands drawn above and below the fill strip.
     */
    private int barColor = -16777216;
    /**
     * Total bar height; fillHeight must stay at or below it, or the band height computed in update
     * goes negative.
     */
    private int barHeight = 30;
    private int fillColor = -7135714;
    private int fillHeight = 22;
    /**
     * Static, so it is shared by every instance; only read and write touch it here.
     */
    private static int savedCounter;
    /**
     * Entry 0 fills the grid's empty cells; entries 1 to 5 are the labelled controls.
     */
    private Sprite[] icons;
    /**
     * Counts update calls from 0 to 100 and drives both the fill width and the loading steps.
     */
    private int progress;
    private int counter;

    static {
        new Random();
    }

    public RaceLoadingScreen() {
        this.icons = new Sprite[6];
        this.progress = 0;
        this.counter = 0;
        new Vector();
        // Runs before the icons are fetched from ImageCache.
        Device.loader.load();
        this.icons[0] = ImageCache.get("/menu/load_tut_ico.png");
        this.icons[1] = ImageCache.get("/menu/load_tut_ico2.png");
        this.icons[2] = ImageCache.get("/menu/load_tut_ico_d.png");
        this.icons[3] = ImageCache.get("/menu/load_tut_ico_l.png");
        this.icons[4] = ImageCache.get("/menu/load_tut_ico_r.png");
        this.icons[5] = ImageCache.get("/menu/load_tut_ico_u.png");
        String hint = Device.strings.get(OptionsScreen.languageIndex, "ID_CONTROL_LOADING_HINT");
        int maxWidth = Device.screenWidth - 4 - 4;
        TextRenderer.wrap(hint, "+", maxWidth, 0);
        this.progress = 0;
    }

    /**
     * Fills the whole screen with a single colour.
     */
    public final void render() {
        Painter.setColor(-15001317);
        Painter.fillRect(0, 0, Device.screenWidth, Device.screenHeight);
    }

    public final void loadImages() {
    }

    /**
     * Reads the single int that write stores, so the two must stay symmetric.
     */
    public static void read(DataInputStream in) throws IOException {
        savedCounter = in.readInt();
    }

    public static void write(DataOutputStream out) throws IOException {
        // Writes exactly one int, matching read.
        out.writeInt(savedCounter);
    }

    public final void update() {
        int fontHeight = Device.getFont(0).height();
        // The bar sits half a soft key height above the bottom. With a height of 30 and a fill of
        // 22, a 4 pixel band is drawn above and below the fill.
        int barY = Device.screenHeight - MenuImages.softOk.getHeight() / 2 - this.barHeight;
        Painter.setColor(this.barColor);
        // Band height is (30 - 22) / 2 = 4. Example: with a 320-pixel screen and a 40-pixel soft
        // key, barY = 320 - 20 - 30 = 270. That puts the top band at 270 to 273, the fill at 274
        // to 295 and the bottom band at 296 to 299.
        Painter.fillRect(0, barY, Device.screenWidth, (this.barHeight - this.fillHeight) / 2);
        Painter.fillRect(0, barY + this.barHeight - (this.barHeight - this.fillHeight) / 2, Device.screenWidth, (this.barHeight - this.fillHeight) / 2);
        Painter.setColor(this.fillColor);
        int fillY = barY + (this.barHeight - this.fillHeight) / 2;
        // The fill width is proportional to progress. For example, 50 on a 240 pixel wide screen
        // gives 120.
        Painter.fillRect(0, fillY, this.progress * Device.screenWidth / 100, this.fillHeight);
        // The qualification-lap line needs all three: qualifying set, no tutorial running and the
        // career path. It is drawn on the same line as labelY.
        if (Career.qualifying && TutorialScreen.tutorialActive == 0 && CareerMenuScreen.selectedPath == 1) {
            String qualLap = Device.strings.get(OptionsScreen.languageIndex, "ID_QUALIFICATION_LAP");
            TextRenderer.draw(qualLap, Device.screenWidth / 2, fillY - fontHeight * 3 / 2, Graphics.HCENTER | Graphics.TOP, 0);
        }
        // One and a half font lines above the fill. The icon grid is kept above this line.
        int labelY = fillY - fontHeight * 3 / 2;
        String loading = Device.strings.get(OptionsScreen.languageIndex, "ID_LOADING");
        // The loading text is centred vertically inside the fill strip.
        TextRenderer.draw(loading, Device.screenWidth / 2, fillY + this.fillHeight / 2, Graphics.HCENTER | Graphics.VCENTER, 0);
        int iconSize = this.icons[0].getWidth();
        int iconHeight = this.icons[0].getHeight();
        // The gap is a twelfth of the icon width, e.g. 3 for a 36-pixel icon.
        int gap = iconSize / 12;
        // Centres a row of three icons with two gaps. For example, icons of 36 with a gap of 3
        // give a width of 114.
        int startX = (Device.screenWidth >> 1) - (iconSize * 3 + gap * 2) / 2;
        int startY = Device.screenHeight / 4;
        // If three icon rows plus half a font line would reach the label line, the grid is moved
        // up so it ends half a line above the label.
        if (startY + 2 * (iconHeight + gap) + this.icons[0].getHeight() + fontHeight / 2 > labelY) {
            // Places the bottom of the third row exactly fontHeight / 2 above labelY. On short
            // screens startY can become smaller than Device.screenHeight / 4.
            startY = labelY - this.icons[0].getHeight() - 2 * (iconHeight + gap) - fontHeight / 2;
        }
        int x = startX;
        int rowY = startY;
        // Row one holds a filler, the icon labelled "2" and ID_KERS, and a filler. On each
        // labelled icon the digit's bottom sits at the icon's vertical middle and the text's top
        // starts there.
        Painter.drawImage(this.icons[0], x, rowY, Graphics.TOP | Graphics.LEFT);
        Painter.drawImage(this.icons[5], x + iconSize + gap, rowY, Graphics.TOP | Graphics.LEFT);
        String kersCount = Device.digits.format("2");
        TextRenderer.draw(kersCount, x + iconSize + gap + (iconSize >> 1), rowY + (iconHeight >> 1), Graphics.HCENTER | Graphics.BOTTOM, 0);
        String kersText = Device.strings.get(OptionsScreen.languageIndex, "ID_KERS");
        TextRenderer.draw(kersText, x + iconSize + gap + (iconSize >> 1), rowY + (iconHeight >> 1), Graphics.HCENTER | Graphics.TOP, 0);
        Painter.drawImage(this.icons[0], x + iconSize + gap + iconSize + gap, rowY, Graphics.TOP | Graphics.LEFT);
        // Each row moves down by one icon height plus the gap.
        rowY += iconHeight + gap;
        Painter.drawImage(this.icons[3], x, rowY, Graphics.TOP | Graphics.LEFT);
        String leftCode = Device.digits.format("4");
        TextRenderer.draw(leftCode, x + (iconSize >> 1), rowY + (iconHeight >> 1), Graphics.HCENTER | Graphics.BOTTOM, 0);
        String leftText = Device.strings.get(OptionsScreen.languageIndex, "ID_LEFT");
        TextRenderer.draw(leftText, x + (iconSize >> 1), rowY + (iconHeight >> 1), Graphics.HCENTER | Graphics.TOP, 0);
        Painter.drawImage(this.icons[1], x + iconSize + gap, rowY, Graphics.TOP | Graphics.LEFT);
        String wingCode = Device.digits.format("5");
        TextRenderer.draw(wingCode, x + iconSize + gap + (iconSize >> 1), rowY + (iconHeight >> 1), Graphics.HCENTER | Graphics.BOTTOM, 0);
        String wingText = Device.strings.get(OptionsScreen.languageIndex, "ID_WING");
        TextRenderer.draw(wingText, x + iconSize + gap + (iconSize >> 1), rowY + (iconHeight >> 1), Graphics.HCENTER | Graphics.TOP, 0);
        Painter.drawImage(this.icons[4], x + iconSize + gap + iconSize + gap, rowY, Graphics.TOP | Graphics.LEFT);
        String rightCode = Device.digits.format("6");
        TextRenderer.draw(rightCode, x + iconSize + gap + iconSize + gap + (iconSize >> 1), rowY + (iconHeight >> 1), Graphics.HCENTER | Graphics.BOTTOM, 0);
        String rightText = Device.strings.get(OptionsScreen.languageIndex, "ID_RIGHT");
        TextRenderer.draw(rightText, x + iconSize + gap + iconSize + gap + (iconSize >> 1), rowY + (iconHeight >> 1), Graphics.HCENTER | Graphics.TOP, 0);
        rowY += iconHeight + gap;
        // Row three has the same pattern as row one, with the icon labelled "8" and ID_BRAKES in
        // the middle.
        Painter.drawImage(this.icons[0], x, rowY, Graphics.TOP | Graphics.LEFT);
        Painter.drawImage(this.icons[2], x + iconSize + gap, rowY, Graphics.TOP | Graphics.LEFT);
        String brakeCode = Device.digits.format("8");
        TextRenderer.draw(brakeCode, x + iconSize + gap + (iconSize >> 1), rowY + (iconHeight >> 1), Graphics.HCENTER | Graphics.BOTTOM, 0);
        String brakeText = Device.strings.get(OptionsScreen.languageIndex, "ID_BRAKES");
        TextRenderer.draw(brakeText, x + iconSize + gap + (iconSize >> 1), rowY + (iconHeight >> 1), Graphics.HCENTER | Graphics.TOP, 0);
        Painter.drawImage(this.icons[0], x + iconSize + gap + iconSize + gap, rowY, Graphics.TOP | Graphics.LEFT);
        // Loading work is spread over the progress steps
        if (this.progress == 21) {
            Resources.reset();
        } else if (this.progress == 61) {
            // The tutorial takes precedence over the selected path, with fixed laps 1000 and
            // trackIndex 0.
            if (TutorialScreen.tutorialActive > 0) {
                // The tutorial branch calls startRace rather than loadRace, and it does not check
                // RaceScene.instance for null as the other branches do.
                RaceSettings.laps = 1000;
                RaceSettings.trackIndex = 0;
                TutorialScreen.step = 0;
                RaceScene.instance.startRace(RaceSettings.trackIndex);
            } else if (CareerMenuScreen.selectedPath == 2) {
                // When no race scene exists yet, path 2 sets nothing at all.
                if (RaceScene.instance != null) {
                    // Path 2 takes its values from the lap and track selection screens.
                    RaceSettings.laps = LapSelectScreen.lapNumber;
                    RaceSettings.trackIndex = TrackSelectScreen.selectedIndex;
                    RaceScene.instance.loadRace(RaceSettings.trackIndex);
                }
            } else if (CareerMenuScreen.selectedPath == 1 && RaceScene.instance != null) {
                // Path 1 takes its values from the career.
                RaceSettings.laps = Career.lapCount;
                RaceSettings.trackIndex = Career.currentIndex;
                RaceScene.instance.loadRace(RaceSettings.trackIndex);
            }
        }
        // Once progress reaches 100, every further update sets phase 4 again.
        if (this.progress < 100) {
            // The return skips the mode assignment, so mode 4 is set only from the 101st call
            // onwards.
            ++this.progress;
            return;
        }
        Device.career().mode = 4;
    }

    public final void tick(float time) {
        // When loading is complete, the screen is cleared and the race scene is reset and replayed
        // on every tick from then on.
        if (this.progress >= 100) {
            // tick does nothing until update has run 100 times.
            Device.career().mode = 4;
            ScreenManager.show((ScreenManager) null);
            RaceScene.instance.resetAndReplay();
        }
    }
}
