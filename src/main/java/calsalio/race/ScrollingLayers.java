/*
 * Scrolls a set of background layers and animates short-lived falling overlays, with the scroll
 * step chosen from the player car's absolute speed. update shifts every layer offset and wraps it
 * to the screen. It also spawns a Sample every 300 to 599 ms of wall time, moves each one down and
 * steps it through three frames before removing it. render draws a randomly chosen layer image at
 * each offset, then the overlay frame for each Sample. The constructor leaves the layer arrays,
 * the images and random unset, so other code must assign them before the first update or render.
 */
package calsalio.race;

import calsalio.core.Device;
import calsalio.graphics.Painter;
import calsalio.graphics.Sprite;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// ---------------------------------------------------------------------------
// ScrollingLayers — background particles drifted by the player's speed,
// with short-lived overlay sprites animated via the Sample list.
// ---------------------------------------------------------------------------
public final class ScrollingLayers {

    /**
     * Must not exceed the lengths of xOffsets, yOffsets and speeds.
     */
    int   layerCount;               // number of layers
    int[] xOffsets;                 // per-layer horizontal offset
    int[] yOffsets;                 // per-layer vertical offset
    int[] speeds;                   // per-layer scroll speed
    /**
     * Shared by update and render; every draw advances the same sequence.
     */
    Random random;
    int   spawnCountdown;
    /**
     * Mode 0 skips update and render. Mode 2 runs update at the slower rate and draws nothing.
     */
    private int  mode;              // 0 = disabled, 2 = moved but not drawn
    Sprite[] layerImages;           // images picked at random per layer
    Sprite[] overlayImages;         // overlay animation frames
    /**
     * Live Sample overlays, oldest first.
     */
    private Vector shots;
    private long   lastSpawnTime;
    private long   nextSpawnTime;

    // ---- defaults ---------------------------------------------------------

    public ScrollingLayers() {
        int[] defaultSpeeds = {
            0x555566,   // 5592422
            0x444455,   // 4473941
            0x666677,   // 6710903
            0x333344    // 3355460
        };
        xOffsets     = null;
        yOffsets     = null;
        speeds       = null;
        // Starts at 1, so both update and render are active and update uses the doubled step.
        mode         = 1;
        layerImages  = null;
        overlayImages= null;
        shots   = new Vector();
        lastSpawnTime = 0L;
        nextSpawnTime = 0L;
    }

    // ---- per-frame update -------------------------------------------------

    public final void update(float dt) {
        if (mode == 0) {
            return;
        }
        // Speed buckets: at or below 0.25 it stays −5, above 0.25 it is −3, above 0.5 it is −2,
        // and above 0.75 it is −1.
        int  d       = -5;
        float speed   = 0.0f;
        RaceEntity cam = RaceScene.getPlayerCar();
        if (cam != null) {
            speed = Math.abs(cam.speed);
        }
        if        (speed > 1.0f)  { d = -1; }
        else if (speed > 0.75f) { d = -1; }
        else if (speed > 0.5f)  { d = -2; }
        else if (speed > 0.25f) { d = -3; }

        int move;
        int offsetFactor;
        if (mode == 2) {
            // Integer division truncates toward zero: −1/2 is 0, −2 and −3 give −1, and −5 gives
            // −2, so above speed 0.75 mode 2 layers do not move sideways.
            move       = d / 2;            // halved speed if mode==2
            offsetFactor = 4;
        } else {
            // Slow speed gives −10 per unit of layer speed and fast speed gives −2, so x only ever
            // decreases.
            move       = d << 1;           // doubled
            offsetFactor = 24;
        }

        for (int i = 0; i < layerCount; i++) {
            xOffsets[i] += move * speeds[i];
            // wrap horizontally
            if (xOffsets[i] < 0) {
                xOffsets[i] += Device.screenWidth;
            }
            // move down and wrap vertically
            yOffsets[i] += offsetFactor * speeds[i];
            if (yOffsets[i] > Device.screenHeight) {
                yOffsets[i] -= Device.screenHeight;
            }
        }

        // dt is in seconds and the countdown is in milliseconds. A reset picks 3000 to 3999 ms,
        // for example 3000 + 345.
        spawnCountdown -= (int)(dt * 1000.0F);
        if (spawnCountdown <= 0) {
            // These draws advance the Random sequence, so removing them would change every later
            // value.
            Math.abs(random.nextInt());   // result discarded
            Math.abs(random.nextInt());   // result discarded
            spawnCountdown  = 3000 + Math.abs(random.nextInt()) % 1000;
            Math.abs(random.nextInt());   // result discarded
        }

        long now = Device.currentTime();
        // Spawning runs on Device.currentTime, not on dt. The next gap is 300 plus a remainder
        // under 300, so 300 to 599 ms.
        if (now > nextSpawnTime) {
            Sample ob = new Sample();
            // abs of a remainder keeps x in [0, screenWidth) and y in [0, screenHeight). The
            // starting frame is 0 or 1.
            ob.weight = Math.abs(random.nextInt() % Device.screenWidth);
            ob.speed  = Math.abs(random.nextInt() % Device.screenHeight);
            ob.count = Math.abs(random.nextInt() % 2);
            ob.stamp  = 0L;
            shots.addElement(ob);
            lastSpawnTime = Device.currentTime();
            nextSpawnTime = lastSpawnTime + (300L +
                Math.abs(random.nextLong() % 300L));
        }

        int k = shots.size();

    	// Walks backward so removeElementAt does not skip the element that shifts into the freed
    	// slot.
    	for (int m = k -1; m >= 0; m--) {
            Sample ob = (Sample) shots.elementAt(m);
            // Each frame falls at its own rate of 6, 12 or 20 pixels per second. With a 50 ms
            // frame it moves 0.3, 0.6 or 1.0 pixels.
            long dMs = Device.frameTime;
            if (ob.count == 0) {
               ob.speed += ((dMs * 6.0F) / 1000.0F);
            } else if (ob.count == 1) {
               ob.speed += ((dMs * 12.0F) / 1000.0F);
            }

            if (ob.count == 2) {
               ob.speed += ((dMs * 20.0F) / 1000.0F);
            }

            ob.stamp += dMs;
            // Each frame lasts until more than 300 ms have accumulated, then the overlay advances
            // and the count restarts.
            if (ob.stamp > 300L) {
               ob.count++;
               ob.stamp = 0L;
            }

            // Removed once count reaches 3, which keeps count within the indices 0 to 2 of
            // overlayImages.
            if (ob.count > 2) {
    		  shots.removeElementAt(m);
            }
       }
    }

    // ---- per-frame render -------------------------------------------------

    public final void render() {
        if (mode == 0) {
            return;
        }
        int   step  = 2;
        float speed = 0.0f;
        RaceEntity cam = RaceScene.getPlayerCar();
        if (cam != null) {
            speed = Math.abs(cam.speed);
        }

        // Above speed 1 every layer is drawn; otherwise only every second layer is drawn.
        if        (speed > 1.0f)  { step = 1; }
        else if (speed > 0.75f) { step = 2; }
        else if (speed > 0.5f)  { step = 2; }
        else if (speed > 0.25f) { step = 2; }

        if (mode != 2) {
            for (int i = 0; i < layerCount; i += step) {
                // A new index from 0 to 2 is drawn for every layer on every render, so layerImages
                // needs at least three entries.
                int imgIdx = this.random.nextInt(3);
                Painter.drawImage(layerImages[imgIdx],
                    xOffsets[i], yOffsets[i], Graphics.TOP | Graphics.LEFT);
            }

            int mk = shots.size();
            for (int i = mk -1; i >= 0; i--) {
                Sample ob = (Sample) shots.elementAt(i);
                if (ob.count <= 2) {
                    // The BOTTOM anchor makes the y value the overlay's bottom edge.
                    Painter.drawImage(overlayImages[ob.count],
                                         (int) ob.weight, (int) ob.speed, Graphics.BOTTOM | Graphics.LEFT);
                }
            }
        }
    }
}
