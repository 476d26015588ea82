/*
 * Runs the start-up splash and then hands off to the menu. drawFrame paints the splash image, the
 * localized loading line and, in demo mode, a trial line. On its second call it finishes device
 * loading. update adds up delta time and, past 3.0, clears the current screen, starts the menu
 * music and opens a session; in demo mode it also fills the demo time and game limits from
 * application properties. The two paths do not depend on each other: loading ends by frame count,
 * while the hand-off ends by elapsed time.
 */
package calsalio.menu;

import javax.microedition.lcdui.Graphics;

import calsalio.core.Device;
import calsalio.graphics.ImageCache;
import calsalio.system.Application;
import calsalio.system.OptionsScreen;
import calsalio.ui.ScreenManager;

/**
 * Splash screen shown while loading. It draws the splash image and loading text, then after 3.0 of
 * accumulated update time starts the menu music and reads the demo limits.
 */
public final class LoadingSplashScreen extends ScreenManager {
    /**
     * Loaded once in the constructor; while it is null, drawFrame skips only the image and still
     * draws the text.
     */
    private calsalio.graphics.Sprite splashImage;
    private float elapsedTime;
    private int frameCount;

    public LoadingSplashScreen() {
        this.splashImage = null;
        this.elapsedTime = 0.0F;
        this.frameCount = 0;
        this.splashImage = ImageCache.get("/menu/splash.png");
        this.elapsedTime = 0.0F;
    }

    public final void render() {
    }

    public final void drawFrame() {
        if (this.splashImage != null) {
            calsalio.graphics.Painter.drawImage(this.splashImage, calsalio.core.Device.width / 2, calsalio.core.Device.height / 2, Graphics.HCENTER | Graphics.VCENTER);
        }

        int lineHeight = calsalio.core.Device.font.getHeight();
        // The loading line is anchored at the bottom centre, taking x from the inherited
        // screenWidth and y from Device.height.
        calsalio.core.TextRenderer.draw(calsalio.core.Device.texts.lookup(OptionsScreen.languageIndex, "ID_GAME_LOADING"), this.screenWidth >> 1, calsalio.core.Device.height, Graphics.HCENTER | Graphics.BOTTOM, 0);
        if (calsalio.core.Device.demo) {
            // Anchor 17 is Graphics.HCENTER | Graphics.TOP in the lcdui constants; the trial
            // line's top sits five font heights down, e.g. 80 pixels with a 16-pixel font.
            calsalio.core.TextRenderer.draw(calsalio.core.Device.texts.lookup(OptionsScreen.languageIndex, "ID_FREE_TRIAL"), this.screenWidth >> 1, lineHeight * 5, 17, 0);
        }

        // Loading is finished on the second drawn frame, so the splash and loading text have been
        // drawn once first. The count keeps rising, so this fires only once.
        ++this.frameCount;
        if (this.frameCount == 2) {
            calsalio.core.Device.finishLoading();
        }

    }

    public final void update(float delta) {
        this.elapsedTime += delta;
        if (this.elapsedTime > 3.0F) {
            // The hand-off depends only on accumulated time, not on frameCount, so it may run
            // before or after finishLoading has been called from drawFrame.
            ScreenManager.show((ScreenManager)null);
          Device.sound.playMusic("/mainmenu.mid");
    
            // hideNotify clears this flag, so music started while the canvas is hidden is stopped
            // again at once.
            if (!Application.view.shown) {
                Device.sound.stopMusic();
            }
            calsalio.core.Device.startSession();
            if (calsalio.core.Device.demo) {
                // -1 means not yet set. getInt also returns -1 for a missing property. A new value
                // is scaled by 1000, e.g. 300 becomes 300000. A value restored by loadSettings was
                // saved after scaling, so it is not multiplied again.
                if (calsalio.core.Device.demoTimeLimit == -1) {
                    calsalio.core.Device.demoTimeLimit = Application.getInstance().getInt("Glu-Demo-Time-Limit", -1);
                    if (calsalio.core.Device.demoTimeLimit != -1) {
                        calsalio.core.Device.timeLimitReached = true;
                        calsalio.core.Device.demoTimeLimit = calsalio.core.Device.demoTimeLimit * 1000;
                    }
                } else {
                    // A limit that is already set also raises the flag, so timeLimitReached ends
                    // up true whenever any time limit is known.
                    calsalio.core.Device.timeLimitReached = true;
                }

                // The game limit follows the same rule as the time limit, but the value is kept as
                // read, with no scaling.
                if (calsalio.core.Device.demoGameLimit == -1) {
                    calsalio.core.Device.demoGameLimit = Application.getInstance().getInt("Glu-Demo-Game-Limit", -1);
                    if (calsalio.core.Device.demoGameLimit != -1) {
                        calsalio.core.Device.gameLimitReached = true;
                    }
                } else {
                    calsalio.core.Device.gameLimitReached = true;
                }
            }

        }
    }
}
