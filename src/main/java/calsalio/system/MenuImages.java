package calsalio.system;

/**
 * Static holders for menu and touch sprites. All stay null until loadImages succeeds, so draw code
 * null-checks them.
 */
public final class MenuImages {
    public static calsalio.graphics.Sprite f1LogoBg = null;
    public static calsalio.graphics.Sprite fireBg = null;
    public static calsalio.graphics.Sprite f1Logo = null;
    public static calsalio.graphics.Sprite spareImage = null;
    public static calsalio.graphics.Sprite selector = null;
    public static calsalio.graphics.Sprite aLeft = null;
    public static calsalio.graphics.Sprite aRight = null;
    public static calsalio.graphics.Sprite aLeftSelected = null;
    public static calsalio.graphics.Sprite aRightSelected = null;
    public static calsalio.graphics.Sprite aUp = null;
    public static calsalio.graphics.Sprite aDown = null;
    public static calsalio.graphics.Sprite aUpSelected = null;
    public static calsalio.graphics.Sprite aDownSelected = null;
    public static calsalio.graphics.Sprite softBack = null;
    public static calsalio.graphics.Sprite softOk = null;
    public static calsalio.graphics.Sprite softCancel = null;
    public static calsalio.graphics.Sprite softPause = null;
    public static calsalio.graphics.Sprite softBackSelected = null;
    public static calsalio.graphics.Sprite softOkSelected = null;
    public static calsalio.graphics.Sprite softCancelSelected = null;
    public static calsalio.graphics.Sprite softPauseSelected = null;
    /**
     * Not filled by loadImages.
     */
    public static calsalio.graphics.Sprite[] spareImages = new calsalio.graphics.Sprite[9];
    
    public static calsalio.graphics.Sprite[] greyBars = new calsalio.graphics.Sprite[2];
    public static calsalio.graphics.Sprite[] touchLeft = new calsalio.graphics.Sprite[2];
    public static calsalio.graphics.Sprite[] touchRight = new calsalio.graphics.Sprite[2];
    public static calsalio.graphics.Sprite[] touchBrake = new calsalio.graphics.Sprite[2];
    public static calsalio.graphics.Sprite[] touchKers = new calsalio.graphics.Sprite[2];
    public static calsalio.graphics.Sprite[] touchWing = new calsalio.graphics.Sprite[2];

    /**
     * Loads every sprite in order. If any call throws, the method returns false. Fields assigned
     * before the failure keep their new sprites, and later ones keep their old values.
     */
    public static boolean loadImages() {
        try {
            f1LogoBg = calsalio.graphics.ImageCache.get("/menu/f1_logo_bg.png");
            f1Logo = calsalio.graphics.ImageCache.get("/menu/f1_logo.png");
            fireBg = calsalio.graphics.ImageCache.get("/menu/bg_fire.png");
            // Cleared here rather than loaded.
            spareImage = null;
            selector = calsalio.graphics.ImageCache.get("/menu/sel.png");
            aLeft = calsalio.graphics.ImageCache.get("/menu/a_left.png");
            aRight = calsalio.graphics.ImageCache.get("/menu/a_right.png");
            aLeftSelected = calsalio.graphics.ImageCache.get("/menu/a_left_s.png");
            aRightSelected = calsalio.graphics.ImageCache.get("/menu/a_right_s.png");
            aUp = calsalio.graphics.ImageCache.get("/menu/a_up.png");
            aDown = calsalio.graphics.ImageCache.get("/menu/a_down.png");
            aUpSelected = calsalio.graphics.ImageCache.get("/menu/a_up_s.png");
            aDownSelected = calsalio.graphics.ImageCache.get("/menu/a_down_s.png");
            softBack = calsalio.graphics.ImageCache.get("/menu/sb_back.png");
            softOk = calsalio.graphics.ImageCache.get("/menu/sb_ok.png");
            softCancel = calsalio.graphics.ImageCache.get("/menu/sb_cancel.png");
            softPause = calsalio.graphics.ImageCache.get("/menu/sb_pause.png");
            softBackSelected = calsalio.graphics.ImageCache.get("/menu/sb_back_s.png");
            softOkSelected = calsalio.graphics.ImageCache.get("/menu/sb_ok_s.png");
            softCancelSelected = calsalio.graphics.ImageCache.get("/menu/sb_cancel_s.png");
            softPauseSelected = calsalio.graphics.ImageCache.get("/menu/sb_pause_s.png");
            
            // The order matters. BackdropScreen draws index 0 with anchor 20 and index 1 with
            // anchor 36 at the same point, so swapping the files swaps the bars.
            greyBars[0] = calsalio.graphics.ImageCache.get("/menu/grey_bar_2.png");
            greyBars[1] = calsalio.graphics.ImageCache.get("/menu/grey_bar_1.png");
            
            // Left, right and brake use the same file for both indices. KERS and WING load a
            // separate file at index 0.
            touchLeft[0] = calsalio.graphics.ImageCache.get("/Touch_left.png");
            touchLeft[1] = calsalio.graphics.ImageCache.get("/Touch_left.png");
            touchRight[0] = calsalio.graphics.ImageCache.get("/Touch_right.png");
            touchRight[1] = calsalio.graphics.ImageCache.get("/Touch_right.png");
            touchBrake[0] = calsalio.graphics.ImageCache.get("/Touch_Brake.png");
            touchBrake[1] = calsalio.graphics.ImageCache.get("/Touch_Brake.png");
            touchKers[0] = calsalio.graphics.ImageCache.get("/Touch_KERS_G.png");
            touchKers[1] = calsalio.graphics.ImageCache.get("/Touch_KERS.png");
            touchWing[0] = calsalio.graphics.ImageCache.get("/Touch_WING_G.png");
            touchWing[1] = calsalio.graphics.ImageCache.get("/Touch_WING.png");

            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
