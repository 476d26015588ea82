/*
 * Runs the race frame by frame and turns input into driving flags. Unless the game is paused,
 * update advances the device timeScale times and the race scene once per call. render draws the
 * scene, the pause soft key, the on-screen touch buttons and the debug overlay. onTouch and onKey
 * set the static touch flags and trigger the finish or pit-stop actions. The pause menu is armed
 * by pressing the pause soft key or the menu key and opens only on the matching release. The fps
 * fields are filled by render and read by DebugOptions.
 */
package calsalio.menu;

import javax.microedition.lcdui.Graphics;

import calsalio.core.Device;
import calsalio.core.PointerEvent;
import calsalio.core.ResourceLoader;
import calsalio.graphics.Painter;
import calsalio.race.PlayerKart;
import calsalio.race.RaceScene;
import calsalio.race.Resources;
import calsalio.system.MenuImages;
import calsalio.ui.ScreenManager;

public final class GameLoop {

    private boolean paused = false;
    /**
     * Device steps per update call: 1.0 runs the loop once, while 2.5 would run it for steps 0, 1
     * and 2.
     */
    private static float timeScale = 1.0F;
    public static boolean clickedBack = false;
    public static boolean brakeTouched = false;
    public static boolean leftTouched = false;
    public static boolean rightTouched = false;
    public static boolean kersTouched = false;
    /**
     * Set by a press over the pause soft key or of the menu key, and needed on release to open
     * PauseScreen. pause(), resume() and touch releases clear it.
     */
    private static boolean menuArmed = false;
    public int mode = 3;
    public static long fps = 0;
    public static long fpsSum = 0;
    public static long frameCount = 0;
    private static long lastFrameTime = 0;

    public final void pause() {
        paused = true;
        menuArmed = false;
        Device.audio.stopMusic();
    }

    public final void resume() {
        paused = false;
        menuArmed = false;
    }

    public final boolean isPaused() {
        return paused;
    }

    /**
     * Replaces the race scene with a fresh one and sets up its rain; mode goes back to its
     * starting value of 3.
     */
    public final void restart() {
        RaceScene.instance = new RaceScene();
        RaceScene.instance.initRain();
        mode = 3;
    }

    public final void onTouch(PointerEvent event) {
        // All input is ignored while no race scene exists.
        if (RaceScene.instance == null) {
            return;
        }

        int width;
        int height2;
        int height;
        int width2;
        int height3;

        if (event.pressed) {
            // Despite their names, width and height2 hold the left button's bottom and right
            // edges. The right button test reuses the same vertical range. The hit boxes match the
            // positions render() draws at.
            width = 140 + MenuImages.touchLeft[0].getHeight();
            height2 = 10 + MenuImages.touchLeft[0].getWidth();
            if (event.y >= 140 && event.y <= width && event.x >= 10 && event.x <= height2) {
                leftTouched = true;
            }

            // height3 is the right button's left edge and height is its right edge, screenWidth -
            // 10, matching render's right-anchored draw at that x.
            height = (height3 = Device.screenWidth - 10 - MenuImages.touchRight[0].getWidth()) + MenuImages.touchRight[0].getWidth();
            if (event.y >= 140 && event.y <= width && event.x >= height3 && event.x <= height) {
                rightTouched = true;
            }

            // Brake button box at (30, 180), sized by its unpressed image.
            width2 = 180 + MenuImages.touchBrake[0].getHeight();
            height3 = 30 + MenuImages.touchBrake[0].getWidth();
            if (event.y >= 180 && event.y <= width2 && event.x >= 30 && event.x <= height3) {
                brakeTouched = true;
            }
            
            // KERS box at (170, 185), sized the same way.
            width2 = 185 + MenuImages.touchKers[0].getHeight();
            height3 = 170 + MenuImages.touchKers[0].getWidth();
            if (event.y >= 185 && event.y <= width2 && event.x >= 170 && event.x <= height3) {
                kersTouched = true;
            }
            
            width2 = 185 + MenuImages.touchWing[0].getHeight();
            height3 = 205 + MenuImages.touchWing[0].getWidth();
            // Finishing by tap works only in pit-stop state 0. It also requires a full shield
            // meter and the kart being on track.
            if (event.y >= 185 && event.y <= width2 && event.x >= 205 && event.x <= height3 && RaceScene.pitStop.state == 0) {
                if (((PlayerKart) RaceScene.getPlayerCar()).getShieldMeter() >= 1.0F && ((PlayerKart) RaceScene.getPlayerCar()).isOnTrack()) {
                    ((PlayerKart) RaceScene.getPlayerCar()).finish();
                }
            }

            // In pit-stop state 1, a tap inside the centred prompt image settles the pit stop.
            if (RaceScene.pitStop.state == 1) {
                // The prompt box is centred on the screen: a 100x40 prompt on a 240x320 screen
                // spans x 70 to 170 and y 140 to 180.
                height3 = Device.screenWidth / 2 - Resources.promptImage.getWidth() / 2;
                height = Device.screenHeight / 2 - Resources.promptImage.getHeight() / 2;
                width2 = Device.screenWidth / 2 + Resources.promptImage.getWidth() / 2;
                height2 = Device.screenHeight / 2 + Resources.promptImage.getHeight() / 2;
                if (event.y >= height && event.y <= height2 && event.x >= height3 && event.x <= width2) {
                    RaceScene.pitStop.settle();
                }
            }

            // Only a press inside the bottom-right pause soft key, with no screen open, arms the
            // menu; the action waits for the release.
            if (ScreenManager.getCurrent() == null && event.y > Device.screenHeight - MenuImages.softPause.getHeight() && event.x > Device.screenWidth - MenuImages.softPause.getWidth()) {
                menuArmed = true;
            }
        } else {
            // Releasing inside the same corner after arming opens the pause screen and returns at
            // once.
            if (ScreenManager.getCurrent() == null && menuArmed && event.y > Device.screenHeight - MenuImages.softPause.getHeight() && event.x > Device.screenWidth - MenuImages.softPause.getWidth()) {
                menuArmed = false;
                pause();
                ScreenManager.show(new PauseScreen());
                return;
            }

            // Any other release clears every touch flag together, so one release ends every held
            // button.
            leftTouched = false;
            clickedBack = false;
            brakeTouched = false;
            rightTouched = false;
            menuArmed = false;
            kersTouched = false;
        }

    }

    public final void onKey(ResourceLoader event) {
        if (RaceScene.instance == null) {
            return;
        }

        if (event.pressed) {
            // The action key and key code 8 settle the pit stop in state 1. Otherwise they try to
            // finish, under the same conditions as the finish button.
            if (ScreenManager.getCurrent() == null && RaceScene.instance != null && (event.keyCode == Device.actionKey || event.keyCode == 8)) {
                if (RaceScene.pitStop.state == 1) {
                    RaceScene.pitStop.settle();
                    return;
                }

                if (RaceScene.pitStop.state == 0 && ((PlayerKart) RaceScene.getPlayerCar()).getShieldMeter() >= 1.0F && ((PlayerKart) RaceScene.getPlayerCar()).isOnTrack()) {
                    ((PlayerKart) RaceScene.getPlayerCar()).finish();
                }

                return;
            }

            // If the menu key code is 6, the first test means it can never arm the menu.
            if (event.keyCode != 6 && ScreenManager.getCurrent() == null && event.keyCode == Device.menuKey) {
                menuArmed = true;
            }
        } else {
            // The pause screen opens on release of the menu key, and only if its press armed the
            // menu while no screen was shown.
            if (ScreenManager.getCurrent() == null && menuArmed && event.keyCode == Device.menuKey) {
                menuArmed = false;
                pause();
                ScreenManager.show(new PauseScreen());
            }
        }

    }

    /**
     * Returns false while paused. With enableUpdate off it returns true but advances nothing.
     */
    public final boolean update(float delta) {
        if (this.paused) {
            return false;
        }

        if (!DebugOptions.enableUpdate) {
            return true;
        }

        for (int step = 0; (float) step < timeScale; ++step) {
            if (RaceScene.instance != null) {
                // The scene gets the delta in whole milliseconds, truncated, so 0.0167 s becomes
                // 16.
                RaceScene.instance.frameDelta = (int) (delta * 1000.0F);
                Device.preUpdate();
                Device.update();
                Device.postUpdate();
            }
        }

        // The scene itself updates once per call, whatever timeScale is.
        if (RaceScene.instance != null) {
            RaceScene.instance.update();
        }

        return true;
    }

    /**
     * Pauses the race, which also stops the music, then shows a PauseScreen whose owner is set to
     * null.
     */
    public final void startNewGame() {
        this.pause();
        PauseScreen dialog;
        (dialog = new PauseScreen()).setOwner(null);
        ScreenManager.show(dialog);
    }

    public static boolean isGameRunning() {
        boolean running = false;
        // currentIndex is -1 after Career.reset, so this stays false until a level index is set.
        if (RaceScene.instance != null && Career.currentIndex >= 0) {
            running = true;
        }

        return running;
    }

    public final void render() {
        if (RaceScene.instance != null) {
            // The first rendered frame only records the clock. Later frames compute fps from the
            // gap; for example, 40 ms gives 1000 / 40 = 25. A zero gap is skipped, so the division
            // never uses zero.
            if (lastFrameTime > 0L) {
                long now = System.currentTimeMillis();
                long elapsed = now - lastFrameTime;
                lastFrameTime = now;
                if (elapsed > 0L) {
                    fps = 1000L / elapsed;
                    fpsSum += fps;
                }
            } else {
                lastFrameTime = System.currentTimeMillis();
            }

            // frameCount also counts the first frame and zero-gap frames, which add nothing to
            // fpsSum.
            ++frameCount;
            RaceScene.instance.render();
        }

        // The soft key and the touch buttons are hidden while paused or while any screen is shown.
        // The debug overlay below is drawn either way.
        if (!this.paused && ScreenManager.getCurrent() == null) {
            if (menuArmed) {
                Painter.drawImageAt(MenuImages.softPauseSelected, Device.screenWidth - MenuImages.softPauseSelected.getWidth(), Device.screenHeight - MenuImages.softPauseSelected.getHeight(), 0);
            } else {
                Painter.drawImageAt(MenuImages.softPause, Device.screenWidth - MenuImages.softPause.getWidth(), Device.screenHeight - MenuImages.softPause.getHeight(), 0);
            }

            if (Device.touchControls && RaceScene.instance != null) {
                if (leftTouched) {
                    Painter.drawImage(MenuImages.touchLeft[1], 10, 140, Graphics.TOP | Graphics.LEFT);
                } else {
                    Painter.drawImage(MenuImages.touchLeft[0], 10, 140, Graphics.TOP | Graphics.LEFT);
                }

                if (rightTouched) {
                    Painter.drawImage(MenuImages.touchRight[1], Device.screenWidth - 10, 140, Graphics.TOP | Graphics.RIGHT);
                } else {
                    Painter.drawImage(MenuImages.touchRight[0], Device.screenWidth - 10, 140, Graphics.TOP | Graphics.RIGHT);
                }

                if (brakeTouched) {
                    Painter.drawImage(MenuImages.touchBrake[1], 30, 180, Graphics.TOP | Graphics.LEFT);
                } else {
                    Painter.drawImage(MenuImages.touchBrake[0], 30, 180, Graphics.TOP | Graphics.LEFT);
                }
                
                // The KERS button's lit image follows the boost meter, not kersTouched.
                if (((PlayerKart) RaceScene.getPlayerCar()).getBoostMeter() >= 1.0F) {
                    Painter.drawImage(MenuImages.touchKers[1], 170, 185, Graphics.TOP | Graphics.LEFT);
                } else {
                    Painter.drawImage(MenuImages.touchKers[0], 170, 185, Graphics.TOP | Graphics.LEFT);
                }
                
                // The finish button lights when the shield meter is full, the same threshold that
                // onTouch and onKey require.
                if (((PlayerKart) RaceScene.getPlayerCar()).getShieldMeter() >= 1.0F) {
                    Painter.drawImage(MenuImages.touchWing[1], 205, 185, Graphics.TOP | Graphics.LEFT);
                } else {
                    Painter.drawImage(MenuImages.touchWing[0], 205, 185, Graphics.TOP | Graphics.LEFT);
                }
            }
        }

        DebugOptions.drawDebug();
    }
}
