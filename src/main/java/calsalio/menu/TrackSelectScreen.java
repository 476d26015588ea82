/*
 * Track picker that cycles through 19 tracks, showing each one's flag, wrapped name, map, weather
 * icon and lap count. Weather is rolled again on construction and on every track change, and
 * RaceScene.weatherType picks the icon. Images come from ImageCache in loadImages and are removed
 * from it in release. Confirming pushes RaceLoadingScreen, while release pushes LapSelectScreen.
 */
package calsalio.menu;

import calsalio.core.Device;
import calsalio.core.TextRenderer;
import calsalio.race.RaceScene;
import calsalio.graphics.ImageCache;
import calsalio.graphics.Painter;
import calsalio.graphics.Sprite;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;
import calsalio.ui.Button;
import calsalio.ui.MenuItem;
import calsalio.ui.ScreenManager;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class TrackSelectScreen extends FadeBackdropScreen {
    /**
     * Lines of the selected track's name, produced by TextRenderer.split from the localized string
     * with "+" and a width of Device.width - 4.
     */
    private Vector trackNames = new Vector();
    /**
     * Static, so it is shared by every instance; the constructor overwrites it, and the
     * track-change methods keep it in 0..18 by wrapping.
     */
    public static int selectedIndex = 0;

    /**
     * The three arrays stay null until loadImages and are nulled again by release, so a later
     * loadImages fetches them anew.
     */
    private Sprite[] flagImages = null;
    private Sprite[] mapImages = null;
    private Sprite[] weatherImages = null;

    // Per track, in flag order: 0:Australia=24, 1:Malaysia=33, 2:China=20, 3:Turkey=22, 4:Spain=23, 5:Monaco=21, 6:Canada=23, 7:Europe=28, 8:Britain=20, 9:Germany= 21, 10:Hungary=27, 11:Belgium=28, 12:Italy=25, 13:Singapore=31, 14:Japan=22, 15:Korea=22, 16:India=33, 17:Abu Dhabi=31, 18:Brazil=28
    private int[] trackLaps = new int[]{24, 33, 20, 22, 23, 21, 23, 28, 20, 21, 27, 28, 25, 31, 22, 22, 33, 31, 28
    };

    /**
     * Index order must match trackLaps and the name keys ID_TRACKSEL_NAME<n>, where n is the index
     * plus 1; the null checks make repeated calls fetch nothing new.
     */
    public final void loadImages() {
        super.loadImages();
        if (flagImages == null) {
            flagImages = new Sprite[19];
            flagImages[0] = ImageCache.get("/menu/flag_aus.png");
            flagImages[1] = ImageCache.get("/menu/flag_mal.png");
            flagImages[2] = ImageCache.get("/menu/flag_chn.png");
            flagImages[3] = ImageCache.get("/menu/flag_tur.png");
            flagImages[4] = ImageCache.get("/menu/flag_spa.png");
            flagImages[5] = ImageCache.get("/menu/flag_mon.png");
            flagImages[6] = ImageCache.get("/menu/flag_can.png");
            flagImages[7] = ImageCache.get("/menu/flag_eur.png");
            flagImages[8] = ImageCache.get("/menu/flag_gb.png");
            flagImages[9] = ImageCache.get("/menu/flag_ger.png");
            flagImages[10] = ImageCache.get("/menu/flag_hun.png");
            flagImages[11] = ImageCache.get("/menu/flag_bel.png");
            flagImages[12] = ImageCache.get("/menu/flag_ita.png");
            flagImages[13] = ImageCache.get("/menu/flag_sin.png");
            flagImages[14] = ImageCache.get("/menu/flag_jap.png");
            flagImages[15] = ImageCache.get("/menu/flag_kor.png");
            flagImages[16] = ImageCache.get("/menu/flag_ind.png");
            flagImages[17] = ImageCache.get("/menu/flag_abu.png");
            flagImages[18] = ImageCache.get("/menu/flag_bra.png");
        }
        if (mapImages == null) {
            mapImages = new Sprite[19];
            mapImages[0] = ImageCache.get("/menu/map_aus.png");
            mapImages[1] = ImageCache.get("/menu/map_mal.png");
            mapImages[2] = ImageCache.get("/menu/map_chi.png");
            mapImages[3] = ImageCache.get("/menu/map_tur.png");
            mapImages[4] = ImageCache.get("/menu/map_esp.png");
            mapImages[5] = ImageCache.get("/menu/map_mon.png");
            mapImages[6] = ImageCache.get("/menu/map_can.png");
            mapImages[7] = ImageCache.get("/menu/map_eur.png");
            mapImages[8] = ImageCache.get("/menu/map_bri.png");
            mapImages[9] = ImageCache.get("/menu/map_ger.png");
            mapImages[10] = ImageCache.get("/menu/map_hun.png");
            mapImages[11] = ImageCache.get("/menu/map_bel.png");
            mapImages[12] = ImageCache.get("/menu/map_ita.png");
            mapImages[13] = ImageCache.get("/menu/map_sin.png");
            mapImages[14] = ImageCache.get("/menu/map_jap.png");
            mapImages[15] = ImageCache.get("/menu/map_kor.png");
            mapImages[16] = ImageCache.get("/menu/map_ind.png");
            mapImages[17] = ImageCache.get("/menu/map_abu.png");
            mapImages[18] = ImageCache.get("/menu/map_bra.png");
        }
        if (weatherImages == null) {
            weatherImages = new Sprite[3];
            weatherImages[0] = ImageCache.get("/menu/w_sunny.png");
            weatherImages[1] = ImageCache.get("/menu/w_cloudly.png");
            weatherImages[2] = ImageCache.get("/menu/w_rainy.png");
        }
    }

    public TrackSelectScreen(int index) {
        // Rolled before anything is drawn so that weatherImages[RaceScene.weatherType] has a value
        // on the first update.
        RaceScene.rollWeather();

        logoLayerOn = true;
        selectedIndex = index;
        Device.strings.getString(OptionsScreen.languageIndex, "ID_SELECT_TRACK");
        setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, MenuImages.softBack, MenuImages.softBackSelected);
        hideLogoLayer(false);
        loadImages();
        // Centers the arrows on the top grey bar: the top of the layout (height/2 - 150) plus the
        // logo height, plus half the bar height, minus half the arrow height.
        int y = (Device.height / 2) - (150) + MenuImages.f1LogoBg.getHeight() + (MenuImages.greyBars[0].getHeight() / 2) - (MenuImages.aLeft.getHeight() / 2);
        // The arrows sit 120 pixels either side of centre, pulled inward by two soft-key widths;
        // both positions subtract half an arrow width.
        int topLeftX = ((Device.width / 2) - 120) + (2 * MenuImages.softOk.getWidth()) - (MenuImages.aLeft.getWidth() / 2);
        int topRightX = ((Device.width / 2) + 120) - (2 * MenuImages.softOk.getWidth()) - (MenuImages.aLeft.getWidth() / 2);
        // Ids 100 and 101 are the codes handleKey compares against to go to the previous or next
        // track.
        Button button = new Button(topRightX, y, MenuImages.aRight, MenuImages.aRightSelected, 101);
        button.setListener(this);
        button.setDirection(1.0F);
        addButton(button);

        button = new Button(topLeftX, y, MenuImages.aLeft, MenuImages.aLeftSelected, 100);
        button.setListener(this);
        button.setDirection(-1.0F);
        addButton(button);
        // Index 0 reads the key ID_TRACKSEL_NAME1, so keys run from 1 to 19.
        this.trackNames = TextRenderer.split(Device.strings.getString(OptionsScreen.languageIndex, "ID_TRACKSEL_NAME" + (selectedIndex + 1)), "+", Device.width - 4);
    }

    public final void onShow() {
    }

    /**
     * Draws the whole screen each frame: the top bar, the flag, the name lines, the bottom bar,
     * the map, then the weather icon and lap count on one row.
     */
    public final void update() {
        // Name lines are spaced at 90% of the font height, so a 20-pixel font gives 18-pixel
        // steps.
        int lineH = (Device.getFont(0).getHeight() * 9 / 10);
        int y = ((Device.height / 2) - 150) + MenuImages.f1LogoBg.getHeight();
        // Tiles the bar pair across the full width; greyBars[1] is bottom-anchored at the same y,
        // so it sits directly above greyBars[0].
        for (int i = 0; i < Device.width; i += MenuImages.greyBars[0].getWidth()) {
            Painter.drawImage(MenuImages.greyBars[0], i, y, Graphics.TOP | Graphics.LEFT);
            Painter.drawImage(MenuImages.greyBars[1], i, y, Graphics.BOTTOM | Graphics.LEFT);
        }
        int x = (Device.width / 2) - (flagImages[selectedIndex].getWidth() / 2);
        // The flag is centered horizontally, and vertically on the middle of the top bar, 4 pixels
        // lower.
        y = ((((Device.height / 2) - 150) + MenuImages.f1LogoBg.getHeight()) + 4 + (MenuImages.greyBars[0].getHeight() / 2)) - (flagImages[selectedIndex].getHeight() / 2);
        Painter.drawImage(flagImages[selectedIndex], x, y, Graphics.TOP | Graphics.LEFT);
        y += flagImages[selectedIndex].getHeight() + Device.getFont(0).getHeight() / 4;
        for (int line = 0; line < trackNames.size(); line++) {
            TextRenderer.drawText((String) trackNames.elementAt(line), (Device.width / 2), y + (line * lineH), Graphics.HCENTER | Graphics.TOP, 0);
        }
        // The bottom bar starts from the layout's bottom edge (height/2 + 150), moves up by a
        // third of the logo height, then up by one bar height.
        y = ((Device.height / 2) + 150) - (MenuImages.f1LogoBg.getHeight() / 3);
        y -= MenuImages.greyBars[0].getHeight();
        for (int i = 0; i < Device.width; i += MenuImages.greyBars[0].getWidth()) {
            Painter.drawImage(MenuImages.greyBars[0], i, y, Graphics.TOP | Graphics.LEFT);
            Painter.drawImage(MenuImages.greyBars[1], i, y, Graphics.BOTTOM | Graphics.LEFT);
        }
        // The map and weather rows are placed from the top of the screen, not from the bar drawn above
        Painter.drawImage(mapImages[selectedIndex], Device.width / 2, (MenuImages.f1LogoBg.getHeight() - 40 + MenuImages.greyBars[0].getHeight() / 2) + flagImages[0].getHeight() + (Device.defaultFont.getHeight() * 3), Graphics.HCENTER | Graphics.TOP);
        MenuImages.greyBars[0].getHeight();
        int x2 = Device.width / 2;
        // The weather icon is right-anchored 2 pixels left of centre and the lap text below is
        // left-anchored 2 pixels right of it, both vertically centered on the same y so they read
        // as one row.
        Painter.drawImage(weatherImages[RaceScene.weatherType], x2 - 2, (MenuImages.f1LogoBg.getHeight() - 40 + MenuImages.greyBars[0].getHeight()) + flagImages[0].getHeight() + (Device.defaultFont.getHeight() * 3) + mapImages[0].getHeight(), Graphics.RIGHT | Graphics.VCENTER);
        // The lap count is followed by " &" and passed through defaultFont.format before drawing.
        TextRenderer.drawText(Device.defaultFont.format(trackLaps[selectedIndex] + " &"), x2 + 2, (MenuImages.f1LogoBg.getHeight() - 40 + MenuImages.greyBars[0].getHeight()) + flagImages[0].getHeight() + (Device.defaultFont.getHeight() * 3) + mapImages[0].getHeight(), Graphics.LEFT | Graphics.VCENTER, 0);
    }

    /**
     * Removes from ImageCache by identity each sprite this screen fetched, then pushes
     * LapSelectScreen with the current LapSelectScreen.lapNumber.
     */
    public final boolean release() {
        int i;
        for (i = 0; i < 19; i++) {
            ImageCache.remove(flagImages[i]);
            flagImages[i] = null;
            ImageCache.remove(mapImages[i]);
            mapImages[i] = null;
        }
        flagImages = null;
        mapImages = null;
        ImageCache.remove(weatherImages[0]);
        ImageCache.remove(weatherImages[1]);
        ImageCache.remove(weatherImages[2]);
        weatherImages = null;

        ScreenManager.push(new LapSelectScreen(LapSelectScreen.lapNumber));
        return true;
    }

    public final boolean confirm() {
        ScreenManager.push(new RaceLoadingScreen());
        return true;
    }

    /**
     * Only sets the arrow's pressed state and does not change the track; returns false when no
     * button with that id exists.
     */
    public final boolean activateLeft() {
        MenuItem btn = findButton(100);
        if (btn != null) {
            btn.setPressed(true);
            return true;
        }
        return false;
    }

    public final boolean activateRight() {
        MenuItem btn = findButton(101);
        if (btn != null) {
            btn.setPressed(true);
            return true;
        }
        return false;
    }

    /**
     * Wraps from 18 to 0. The count comes from flagImages.length, so loadImages must have run; the
     * weather and name lines are refreshed for the new index.
     */
    public final boolean nextTrack() {
        RaceScene.rollWeather();
        int length = flagImages.length;
        selectedIndex++;
        if (selectedIndex >= length) {
            selectedIndex = 0;
        }
        this.trackNames = TextRenderer.split(Device.strings.getString(OptionsScreen.languageIndex, "ID_TRACKSEL_NAME" + (selectedIndex + 1)), "+", Device.width - 4);
        return true;
    }

    /**
     * Wraps from 0 to the last index, 18.
     */
    public final boolean previousTrack() {
        RaceScene.rollWeather();
        int length = flagImages.length;
        selectedIndex--;
        if (selectedIndex < 0) {
            selectedIndex = length - 1;
        }
        this.trackNames = TextRenderer.split(Device.strings.getString(OptionsScreen.languageIndex, "ID_TRACKSEL_NAME" + (selectedIndex + 1)), "+", Device.width - 4);
        return true;
    }

    public final boolean confirmSelection() {
        return confirm();
    }

    /**
     * The base class gets the key first; only when the second argument is false are the buttons
     * released and codes 100 and 101 turned into previous and next track.
     */
    public final boolean handleKey(int keyCode, boolean repeat) {
        if (super.handleKey(keyCode, repeat)) {
            return true;
        }
        if (!repeat) {
            releaseButtons();
            if (keyCode == 100) {
                return previousTrack();
            }
            if (keyCode == 101) {
                return nextTrack();
            }
        }
        return false;
    }
}
