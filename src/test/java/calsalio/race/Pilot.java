/*
 * Steers the player's kart by pressing emulated keys through MicroEmulator's display access, the
 * way a player would. Every 10 ms, drive aims at a point between the edges at the next centre-line
 * index. It presses RIGHT, LEFT or nothing, depending on the angle between that point and the
 * kart's heading, until the caller's condition holds or time runs out. Only one steering key is
 * tracked as held, and drive always lets it go before returning. hold works on its own, for other
 * keys, and is not tracked.
 */
package calsalio.race;

import static org.junit.Assert.fail;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import calsalio.Game;

/**
 * Stands in for the driver: holds LEFT or RIGHT, as a player does, to steer the kart toward a
 * point on the next centre-line point.
 */
final class Pilot {
    /**
     * The steering key now down, or 0 for none; press keeps at most one such key down.
     */
    private static int held;

    interface Until {
        boolean done();
    }

    /** From the main menu of the trial: play with the first team, driver and track, 20 laps. */
    static void toRace() {
        Game.startQuickRace(20);
        waitForStart();
    }

    /** Waits for the start lights to go out. */
    static void waitForStart() {
        // Aims at the centre, giving up after 15 seconds.
        drive(0.5f, 15000, new Until() {
            public boolean done() {
                return World.running;
            }
        });
    }

    /**
     * Steers until the condition holds; side 0.5 keeps to the centre line, 0 to the right edge.
     * Fails after the time given.
     */
    static void drive(float side, long ms, Until until) {
        long end = System.currentTimeMillis() + ms;
        try {
            while (!until.done()) {
                if (System.currentTimeMillis() > end) {
                    Actor kart = World.getPlayerCar();
                    fail("the kart did not get there in time: at " + kart.position[0] + "," + kart.position[2]
                            + " heading " + kart.heading + " speed " + kart.speed + " lap " + kart.checkpointIndex);
                }
                steer(side);
                Game.sleep(10);
            }
        } finally {
            // Runs on success and on failure, so no steering key stays down after drive returns.
            press(0);
        }
    }

    private static void steer(float side) {
        Actor kart = World.getPlayerCar();
        // Wraps, so after the last centre point the kart aims at point 0.
        int i = (kart.centerIndex + 1) % Track.centerline.size();
        float[] l = ((TrackPoint) Track.leftEdge.elementAt(i)).position;
        float[] r = ((TrackPoint) Track.rightEdge.elementAt(i)).position;
        // Blends the edges by side: with left x 10, right x 2 and side 0.75, the target x is
        // 10·0.75 + 2·0.25 = 8.
        float dx = l[0] * side + r[0] * (1 - side) - kart.getPosition()[0];
        float dz = l[2] * side + r[2] * (1 - side) - kart.getPosition()[2];
        // The kart moves against its heading vector.
        double turn = Math.toDegrees(Math.atan2(-dz, -dx)) - kart.getHeading();
        // Brings the angle into [-180, 180): 350 becomes 350 − 360·floor(530/360) = −10, a small
        // left turn and not a long right one.
        turn -= 360 * Math.floor((turn + 180) / 360);
        // A dead zone of 2 degrees either way leaves both keys up, so the kart does not weave on a
        // straight.
        press(turn > 2 ? Game.RIGHT : turn < -2 ? Game.LEFT : 0);
    }

    /** Holds or lets go of a key beside the steering, as UP for the KERS. */
    static void hold(int key, boolean down) {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        if (down) {
            display.keyPressed(key);
        } else {
            display.keyReleased(key);
        }
    }

    static void press(int key) {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // Pressing the key already held does nothing, so repeated steps do not send repeated
        // presses.
        if (held != key && held != 0) {
            display.keyReleased(held);
        }
        if (held != key && key != 0) {
            display.keyPressed(key);
        }
        held = key;
    }
}
