/*
 * Runs a pit stop driven by a state number: 1 refills the player's kart and then sweeps the timing
 * cursor, 2 counts down, 3 shows go, and 0 means finished. init must run first, because it loads
 * the countdown images, sets state 1 and picks a random cursor start. update must then be called
 * once per frame with the elapsed milliseconds, since it both advances the state and draws it.
 * settle is the player's stop action: once the cursor has moved, it turns the cursor's distance
 * from the bar centre into the countdown length and any achievement unlocks.
 */
package calsalio.race;

import calsalio.core.Device;
import calsalio.graphics.ImageCache;
import calsalio.graphics.Painter;
import calsalio.graphics.Sprite;
import calsalio.menu.Career;
import calsalio.menu.CareerMenuScreen;
import calsalio.menu.TutorialScreen;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Runs the pit stop: a health refill, the timing bar, then the 3-2-1-go countdown. The
 * countdown length depends on where the player stops the cursor.
 */
public final class PitStop {
    /**
     * True while health is refilling; the cursor is neither moved nor drawn until this clears.
     */
    private boolean waiting;
    /**
     * Counts up in states 1 and 3 and down in state 2; at the end, settle sets it to the chosen
     * delay.
     */
    private int timer;
    /**
     * 0 is idle or finished, 1 is refill and timing, 2 is the countdown, and 3 is go.
     */
    public int state;
    private int delay;
    private int range;
    /**
     * The cursor's offset in pixels from the bar's left edge, between 0 and range.
     */
    private float position;
    private Random random = new Random();
    private Sprite[] images = new Sprite[4];

    public final void init() {
        this.state = 1;
        this.timer = 0;
        // The bar must be wider than the cursor, because a range of 0 makes the modulo below
        // throw.
        this.range = Resources.timingBar.getWidth() - Resources.timingCursor.getWidth();
        // nextInt() % range lies in (-range, range), so abs gives a start position in [0, range).
        this.position = Math.abs((float) (this.random.nextInt() % this.range));
        this.waiting = true;
        // Order matters: update draws index 0 above 2000 ms, 1 above 1000, 2 above 0, and 3 in
        // state 3.
        this.images[0] = ImageCache.get("/three.png");
        this.images[1] = ImageCache.get("/two.png");
        this.images[2] = ImageCache.get("/one.png");
        this.images[3] = ImageCache.get("/go.png");
    }

    /**
     * Draws as well as updates. Returns 0 only on the frame the countdown reaches zero and 1
     * otherwise.
     */
    public final int update(int dt) {
        // Each branch draws only its own phase, so in any state outside 1 to 3 update draws
        // nothing and returns 1.
        if (this.state == 1) {
            if (this.waiting) {
                PlayerKart kart;
                (kart = (PlayerKart) World.getPlayerCar()).addHealth(33.3F * (float) dt / 1000.0F);
                // Only full health ends the refill, and the timing phase starts on the next frame.
                if (kart.isFullHealth()) {
                    this.waiting = false;
                }
            } else {
                // The timer stays 0 during the refill, so settle has no effect until the cursor
                // has been moving for more than 50 ms.
                this.timer += dt;
                int x = Device.screenWidth / 2 - Resources.timingBar.getWidth() / 2;
                int y = Device.screenHeight / 2 - Resources.timingBar.getHeight() / 2;
                Painter.drawImage(Resources.timingBar, x, y, Graphics.TOP | Graphics.LEFT);
                // The cursor sweeps 0..range and back every π seconds.
                this.position = (int) (this.range * Math.abs(Math.sin(this.timer / 1000.0F)));
                Painter.drawImage(Resources.timingCursor, x + (int) this.position, y, Graphics.TOP | Graphics.LEFT);
            }
        } else if (this.state == 2) {
            CameraRig.setMode(1);
            this.timer -= dt;
            // The countdown starts from delay. With 0 no digit shows, with 1000 only "one" shows,
            // and with 3000 all three digits show.
            if (this.timer > 2000) {
                Painter.drawImage(this.images[0], Device.screenWidth / 2, Device.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            } else if (this.timer > 1000) {
                Painter.drawImage(this.images[1], Device.screenWidth / 2, Device.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            } else if (this.timer > 0) {
                Painter.drawImage(this.images[2], Device.screenWidth / 2, Device.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (this.timer <= 0) {
                // Clamped to 0 so that state 3 counts go's 1000 ms from zero even when dt
                // overshot.
                this.timer = 0;
                this.state = 3;
                if (TutorialScreen.tutorialActive > 0) {
                    TutorialScreen.completeStep(4);
                }
                return 0;
            }
        } else if (this.state == 3) {
            Painter.drawImage(this.images[3], Device.screenWidth / 2, Device.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            this.timer += dt;
            // "Go" stays on screen for 1000 ms, then the sequence ends in state 0.
            if (this.timer >= 1000) {
                this.state = 0;
            }
        }
        return 1;
    }

    // The closer the cursor stops to the middle of the bar, the shorter the countdown that follows.
    public final void settle() {
        if (this.timer > 50) {
            this.state = 2;
            this.timer = 0;
            float distance;
            // Bands are measured from the bar's centre. The distance is twice the cursor's offset,
            // so it spans 0..range and the bar holds seven equal bands, 3000 ms at either end. With
            // a range of 140, an offset under 10 gives no delay and an offset under 30 gives 1000 ms.
            if ((distance = Math.abs(2.0F * this.position - this.range)) < this.range / 7.0F) {
                this.delay = 0;
                // Path 1 unlocks achievement 8 only outside qualifying and the tutorial, and
                // only in the three nearer bands. Path 2 unlocks achievement 22 in every band
                // outside the tutorial.
                if (CareerMenuScreen.selectedPath == 1 && !Career.qualifying && TutorialScreen.tutorialActive == 0) {
                    if (this.delay < 3000) {
                        // The count grows by whatever unlock returns on each call.
                        World.achievementsUnlocked += Device.achievements.unlock(8);
                    }
                } else if (CareerMenuScreen.selectedPath == 2 && TutorialScreen.tutorialActive == 0) {
                    World.achievementsUnlocked += Device.achievements.unlock(22);
                }
            } else if (distance < 3.0F * this.range / 7.0F) {
                this.delay = 1000;
                if (CareerMenuScreen.selectedPath == 1 && !Career.qualifying && TutorialScreen.tutorialActive == 0) {
                    if (this.delay < 3000) {
                        World.achievementsUnlocked += Device.achievements.unlock(8);
                    }
                } else if (CareerMenuScreen.selectedPath == 2 && TutorialScreen.tutorialActive == 0) {
                    World.achievementsUnlocked += Device.achievements.unlock(22);
                }
            } else if (distance < 5.0F * this.range / 7.0F) {
                this.delay = 2000;
                if (CareerMenuScreen.selectedPath == 1 && !Career.qualifying && TutorialScreen.tutorialActive == 0) {
                    if (this.delay < 3000) {
                        World.achievementsUnlocked += Device.achievements.unlock(8);
                    }
                } else if (CareerMenuScreen.selectedPath == 2 && TutorialScreen.tutorialActive == 0) {
                    World.achievementsUnlocked += Device.achievements.unlock(22);
                }
            } else {
                this.delay = 3000;
                if (CareerMenuScreen.selectedPath == 2 && TutorialScreen.tutorialActive == 0) {
                    World.achievementsUnlocked += Device.achievements.unlock(22);
                }
            }
            // The countdown in state 2 runs down from this delay.
            this.timer = this.delay;
        }
    }
}
