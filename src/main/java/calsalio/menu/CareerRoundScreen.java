/*
 * Builds the pre-race screen for the current career round. The constructor rolls the weather,
 * loads the images for the round and wraps the localized track name. paint draws two bands of grey
 * bars, the flag and title between them, the map, and the weather icon beside the credit text.
 * Every position comes from the screen size and the image and font heights. goBack releases the
 * sprites and returns to the career menu; proceed opens the race loading screen.
 */
package calsalio.menu;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import calsalio.core.Device;
import calsalio.core.TextRenderer;
import calsalio.ui.ScreenManager;
import calsalio.graphics.ImageCache;
import calsalio.graphics.Painter;
import calsalio.graphics.Sprite;
import calsalio.race.RaceScene;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;

/**
 * Pre-race screen for the current career round. It shows the flag, the wrapped track name, the
 * map, the rolled weather and the credits on offer for Career.currentIndex.
 */
public final class CareerRoundScreen extends FadeBackdropScreen {

    /**
     * Filled by the constructor with the wrapped track name.
     */
    private Vector titleLines = new Vector();
    private Sprite flagImage = null;
    private Sprite mapImage = null;
    private Sprite[] weatherImages = null;

    /**
     * One entry per round, indexed by Career.currentIndex from 0 to 18. paint reads it directly,
     * so its length must match the 19 branches in loadImages.
     */
    private int[] creditsPerRace = {24, 33, 20, 22, 23, 21, 23, 28, 20, 21, 27, 28, 25, 31, 22, 22, 33, 31, 28};

    /**
     * Loads the flag and map for Career.currentIndex. Only 0 to 18 have images, and any other
     * index leaves both fields unchanged, while paint needs flagImage to be non-null.
     */
    public final void loadImages() {
        super.loadImages();
        // Each round index selects one flag and one map through ImageCache.
        if (Career.currentIndex == 0) {
            flagImage = ImageCache.get("/menu/flag_aus.png");
            mapImage = ImageCache.get("/menu/map_aus.png");
        } else if (Career.currentIndex == 1) {
            flagImage = ImageCache.get("/menu/flag_mal.png");
            mapImage = ImageCache.get("/menu/map_mal.png");
        } else if (Career.currentIndex == 2) {
            flagImage = ImageCache.get("/menu/flag_chn.png");
            mapImage = ImageCache.get("/menu/map_chi.png");
        } else if (Career.currentIndex == 3) {
            flagImage = ImageCache.get("/menu/flag_tur.png");
            mapImage = ImageCache.get("/menu/map_tur.png");
        } else if (Career.currentIndex == 4) {
            flagImage = ImageCache.get("/menu/flag_spa.png");
            mapImage = ImageCache.get("/menu/map_esp.png");
        } else if (Career.currentIndex == 5) {
            flagImage = ImageCache.get("/menu/flag_mon.png");
            mapImage = ImageCache.get("/menu/map_mon.png");
        } else if (Career.currentIndex == 6) {
            flagImage = ImageCache.get("/menu/flag_can.png");
            mapImage = ImageCache.get("/menu/map_can.png");
        } else if (Career.currentIndex == 7) {
            flagImage = ImageCache.get("/menu/flag_eur.png");
            mapImage = ImageCache.get("/menu/map_eur.png");
        } else if (Career.currentIndex == 8) {
            flagImage = ImageCache.get("/menu/flag_gb.png");
            mapImage = ImageCache.get("/menu/map_bri.png");
        } else if (Career.currentIndex == 9) {
            flagImage = ImageCache.get("/menu/flag_ger.png");
            mapImage = ImageCache.get("/menu/map_ger.png");
        } else if (Career.currentIndex == 10) {
            flagImage = ImageCache.get("/menu/flag_hun.png");
            mapImage = ImageCache.get("/menu/map_hun.png");
        } else if (Career.currentIndex == 11) {
            flagImage = ImageCache.get("/menu/flag_bel.png");
            mapImage = ImageCache.get("/menu/map_bel.png");
        } else if (Career.currentIndex == 12) {
            flagImage = ImageCache.get("/menu/flag_ita.png");
            mapImage = ImageCache.get("/menu/map_ita.png");
        } else if (Career.currentIndex == 13) {
            flagImage = ImageCache.get("/menu/flag_sin.png");
            mapImage = ImageCache.get("/menu/map_sin.png");
        } else if (Career.currentIndex == 14) {
            flagImage = ImageCache.get("/menu/flag_jap.png");
            mapImage = ImageCache.get("/menu/map_jap.png");
        } else if (Career.currentIndex == 15) {
            flagImage = ImageCache.get("/menu/flag_kor.png");
            mapImage = ImageCache.get("/menu/map_kor.png");
        } else if (Career.currentIndex == 16) {
            flagImage = ImageCache.get("/menu/flag_ind.png");
            mapImage = ImageCache.get("/menu/map_ind.png");
        } else if (Career.currentIndex == 17) {
            flagImage = ImageCache.get("/menu/flag_abu.png");
            mapImage = ImageCache.get("/menu/map_abu.png");
        } else if (Career.currentIndex == 18) {
            flagImage = ImageCache.get("/menu/flag_bra.png");
            mapImage = ImageCache.get("/menu/map_bra.png");
        }
        // Weather icons are loaded once per instance. paint indexes this array with
        // RaceScene.weatherType, so the slot order is the mapping from weather type to icon.
        if (weatherImages == null) {
            weatherImages = new Sprite[3];
            weatherImages[2] = ImageCache.get("/menu/w_rainy.png");
            weatherImages[1] = ImageCache.get("/menu/w_cloudly.png");
            weatherImages[0] = ImageCache.get("/menu/w_sunny.png");
        }
    }

    public CareerRoundScreen() {
        // Each new instance rolls the weather again, before anything here reads
        // RaceScene.weatherType.
        RaceScene.rollWeather();
        logoLayerOn = true;
        setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, MenuImages.softBack, MenuImages.softBackSelected);
        hideLogoLayer(false);
        loadImages();
        Career.qualifying = true;
        // A negative index is raised to 0, so the title key below and paint's array reads stay in
        // range.
        if (Career.currentIndex < 0) {
            Career.currentIndex = 0;
        }
        // The key uses the 1-based round number, so index 0 gives "ID_TRACKSEL_NAME1". The text is
        // split at "+" and wrapped to the screen width less 4.
        String text = Device.resources.getString(OptionsScreen.languageIndex, new StringBuffer().append("ID_TRACKSEL_NAME").append(Career.currentIndex + 1).toString());
        // Wrapping to the width less 4 leaves 2 px on each side of the centred lines.
        titleLines = TextRenderer.splitText(text, "+", Device.screenWidth - 4);
    }

    public final void onExit() {
    }

    public final void paint() {
        // Title lines sit 90% of a font height apart, so a 20 px font gives 18.
        int spacing = 9 * Device.getFont(0).getHeight() / 10;
        // Top of the upper band: a screen height of 640 and a logo 100 high give 320 - 150 + 100 =
        // 270.
        int y = (Device.screenHeight / 2 - 150) + MenuImages.f1LogoBg.getHeight();

        // Both bar images are tiled at the same y: greyBars[0] hangs below the line and
        // greyBars[1] sits above it.
        for (int x = 0; x < Device.screenWidth; x += MenuImages.greyBars[0].getWidth()) {
            Painter.drawImage(MenuImages.greyBars[0], x, y, Graphics.TOP | Graphics.LEFT);
            Painter.drawImage(MenuImages.greyBars[1], x, y, Graphics.BOTTOM | Graphics.LEFT);
        }

        // Centres the flag on the top bar band, 4 px lower. With screen height 640, logo 100, bar
        // 40 and flag 30 this gives 320 - 150 + 100 + 4 + 20 - 15 = 279.
        int flagY = (((Device.screenHeight / 2 - 150) + MenuImages.f1LogoBg.getHeight()) + 4)
                + (MenuImages.greyBars[0].getHeight() / 2)
                - (flagImage.getHeight() / 2);
        int flagx = (Device.screenWidth / 2) - (flagImage.getWidth() / 2);

        Painter.drawImage(flagImage, flagx, flagY, Graphics.TOP | Graphics.LEFT);

        // The title starts a quarter font height below the flag: a flag at 279, 30 high, with a 20
        // px font gives 314.
        int y2 = flagY + (flagImage.getHeight() + (Device.getFont(0).getHeight() / 4));

        for (int i = 0; i < titleLines.size(); i++) {
            String line = (String) titleLines.elementAt(i);
            TextRenderer.drawText(line, Device.screenWidth / 2, y2 + (i * spacing), Graphics.HCENTER | Graphics.TOP, 0);
        }

        int yTop;
        // The lower bar band sits 150 below the screen centre, less half the logo and one bar
        // height. Screen 640, logo 100 and bar 40 give 320 + 150 - 50 - 40 = 380.
        yTop = ((Device.screenHeight / 2 + 150) - (MenuImages.f1LogoBg.getHeight() / 2)) - MenuImages.greyBars[0].getHeight();
        for (int x = 0; x < Device.screenWidth; x += MenuImages.greyBars[0].getWidth()) {
            Painter.drawImage(MenuImages.greyBars[0], x, yTop, Graphics.TOP | Graphics.LEFT);
            Painter.drawImage(MenuImages.greyBars[1], x, yTop, Graphics.BOTTOM | Graphics.LEFT);
        }

        // Unlike the bars, this does not depend on screen height. Logo 100, bar 40, flag 30 and
        // line height 16 give 80 + 40 + 30 + 48 = 198.
        int mapY = ((MenuImages.f1LogoBg.getHeight() - 20)
                + MenuImages.greyBars[0].getHeight())
                + flagImage.getHeight()
                + (Device.textFormatter.getLineHeight() * 3);

        // The map is centred on mapY both ways.
        Painter.drawImage(mapImage, Device.screenWidth / 2, mapY, Graphics.HCENTER | Graphics.VCENTER);

        MenuImages.greyBars[0].getHeight();

        int centerX = Device.screenWidth / 2;
        // One bar height below mapY, so the weather icon and credit text move with the map.
        int weatherY = ((MenuImages.f1LogoBg.getHeight() - 20)
                + (MenuImages.greyBars[0].getHeight() * 2))
                + flagImage.getHeight()
                + (Device.textFormatter.getLineHeight() * 3);
        // The icon is anchored right 2 px left of centre and the credits are anchored left 2 px
        // right of centre, so the pair sits centred with a 4 px gap.
        Painter.drawImage(weatherImages[RaceScene.weatherType], centerX - 2, weatherY, Graphics.RIGHT | Graphics.VCENTER);

        // Index 1 gives "33 &".
        String creditText = new StringBuffer().append(new StringBuffer().append("").append(creditsPerRace[Career.currentIndex]).append(" &").toString()).toString();

        TextRenderer.drawText(Device.textFormatter.format(creditText), centerX + 2, weatherY, Graphics.LEFT | Graphics.VCENTER, 0);
    }

    /**
     * Releases the flag, map and weather sprites before leaving. weatherImages is set to null so
     * that a later loadImages on this instance loads them again.
     */
    public final boolean goBack() {
        for (int i = 0; i < 19; i++) {
            ImageCache.remove(flagImage);
            flagImage = null;
            ImageCache.remove(mapImage);
            mapImage = null;
        }
        flagImage = null;
        mapImage = null;
        ImageCache.remove(weatherImages[0]);
        ImageCache.remove(weatherImages[1]);
        ImageCache.remove(weatherImages[2]);
        weatherImages = null;
        // A new CareerMenuScreen rebuilds its items, so the continue item reflects the current
        // game state.
        ScreenManager.setScreen(new CareerMenuScreen());
        return true;
    }

    public final boolean proceed() {
        ScreenManager.setScreen(new RaceLoadingScreen());
        return true;
    }

    public final boolean confirm() {
        // Confirm and proceed both lead to RaceLoadingScreen.
        return proceed();
    }

    /**
     * The base class gets the key first. Releases it does not consume trigger onUnhandledKey.
     */
    public final boolean handleInput(int key, boolean pressed) {
        if (super.handleInput(key, pressed)) {
            return true;
        }
        if (!pressed) {
            onUnhandledKey();
        }
        return false;
    }
}
