/*
 * Static holder for the menu and touch-control sprites. Every field starts null and is filled only
 * by loadImages, which pulls each image from ImageCache by resource path. Drawing code such as the
 * backdrop screens reads these fields directly and, in places, checks them for null first.
 */
package calsalio.system;

import calsalio.graphics.ImageCache;
import calsalio.graphics.Sprite;

public final class MenuImages {
    public static Sprite f1LogoBg = null;
    public static Sprite fireBg = null;
    public static Sprite f1Logo = null;
    public static Sprite spareImage = null;
    public static Sprite selector = null;
    public static Sprite aLeft = null;
    public static Sprite aRight = null;
    public static Sprite aLeftSelected = null;
    public static Sprite aRightSelected = null;
    public static Sprite aUp = null;
    public static Sprite aDown = null;
    public static Sprite aUpSelected = null;
    public static Sprite aDownSelected = null;
    public static Sprite softBack = null;
    public static Sprite softOk = null;
    public static Sprite softCancel = null;
    public static Sprite softPause = null;
    public static Sprite softBackSelected = null;
    public static Sprite softOkSelected = null;
    public static Sprite softCancelSelected = null;
    public static Sprite softPauseSelected = null;
    /**
     * Nine slots that loadImages leaves unfilled; spareImage is likewise set to null there.
     */
    public static Sprite[] spareImages = new Sprite[9];
    
    /**
     * Index 0 holds grey_bar_2 and index 1 holds grey_bar_1; BackdropScreen.drawFrame draws index
     * 0 below its band line and index 1 above it, so swapping them flips the band.
     */
    public static Sprite[] greyBars = new Sprite[2];
    /**
     * Each touch control has two slots. Left, right and brake load the same file into both, while
     * KERS and wing load a _G variant into slot 0 and a plain one into slot 1.
     */
    public static Sprite[] touchLeft = new Sprite[2];
    public static Sprite[] touchRight = new Sprite[2];
    public static Sprite[] touchBrake = new Sprite[2];
    public static Sprite[] touchKers = new Sprite[2];
    public static Sprite[] touchWing = new Sprite[2];

    /**
     * Returns true once every load has finished without an exception. The first exception ends the
     * run and returns false, leaving the fields before it loaded and the rest as they were.
     */
    public static boolean loadImages() {
        try {
            f1LogoBg = ImageCache.get("/menu/f1_logo_bg.png");
            f1Logo = ImageCache.get("/menu/f1_logo.png");
            fireBg = ImageCache.get("/menu/bg_fire.png");
            spareImage = null;
            selector = ImageCache.get("/menu/sel.png");
            aLeft = ImageCache.get("/menu/a_left.png");
            aRight = ImageCache.get("/menu/a_right.png");
            aLeftSelected = ImageCache.get("/menu/a_left_s.png");
            aRightSelected = ImageCache.get("/menu/a_right_s.png");
            aUp = ImageCache.get("/menu/a_up.png");
            aDown = ImageCache.get("/menu/a_down.png");
            aUpSelected = ImageCache.get("/menu/a_up_s.png");
            aDownSelected = ImageCache.get("/menu/a_down_s.png");
            softBack = ImageCache.get("/menu/sb_back.png");
            softOk = ImageCache.get("/menu/sb_ok.png");
            softCancel = ImageCache.get("/menu/sb_cancel.png");
            softPause = ImageCache.get("/menu/sb_pause.png");
            softBackSelected = ImageCache.get("/menu/sb_back_s.png");
            softOkSelected = ImageCache.get("/menu/sb_ok_s.png");
            softCancelSelected = ImageCache.get("/menu/sb_cancel_s.png");
            softPauseSelected = ImageCache.get("/menu/sb_pause_s.png");
            
            greyBars[0] = ImageCache.get("/menu/grey_bar_2.png");
            greyBars[1] = ImageCache.get("/menu/grey_bar_1.png");
            
            // Touch images sit at the resource root, not under /menu.
            touchLeft[0] = ImageCache.get("/Touch_left.png");
            touchLeft[1] = ImageCache.get("/Touch_left.png");
            touchRight[0] = ImageCache.get("/Touch_right.png");
            touchRight[1] = ImageCache.get("/Touch_right.png");
            touchBrake[0] = ImageCache.get("/Touch_Brake.png");
            touchBrake[1] = ImageCache.get("/Touch_Brake.png");
            touchKers[0] = ImageCache.get("/Touch_KERS_G.png");
            touchKers[1] = ImageCache.get("/Touch_KERS.png");
            touchWing[0] = ImageCache.get("/Touch_WING_G.png");
            touchWing[1] = ImageCache.get("/Touch_WING.png");

            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
