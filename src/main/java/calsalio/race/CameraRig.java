/*
 * Positions one shared M3G camera each frame according to a numbered view mode, and keeps all of
 * its state in static fields. getOrCreateCamera must run before updateCamera, because every mode
 * calls camera.setTransform and setPerspective on that camera. Every mode computes an eye point
 * and a target point and passes them to lookAt, which rebuilds the shared transform; readPosition
 * later reads the eye back out of that transform. The chase modes follow the player car from
 * RaceScene and ease yaw toward its heading. Modes 3 to 6 orbit on cinematicTimer, which setMode
 * zeroes.
 */
package calsalio.race;

import calsalio.core.Device;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Transform;

public final class CameraRig {

    /**
     * Starts at 1, the close chase view with the bob.
     */
    private static int   mode         = 1;
    private static Camera camera       = null;
    /**
     * In degrees. Modes 0 and 1 ease it toward the car heading; modes 2, 4 and 6 overwrite it with
     * the orbit angle times 30.
     */
    private static float yaw          = 0.0f;

    /**
     * Row-major buffer shared by lookAt, which builds the rotation in it, and readPosition, which
     * copies the transform into it.
     */
    private static float[] matrix     = new float[16];
    /**
     * Rebuilt in place by every lookAt and passed to camera.setTransform; getTransform returns
     * this same object, so holders of it see each update.
     */
    private static Transform transform = new Transform();
    /**
     * Reused by each lookAt for the rotation part, so no Transform is allocated per frame.
     */
    private static final Transform scratchTransform = new Transform();
    private static float[] targetPos  = new float[3];
    /**
     * Normalized view direction from the latest lookAt call.
     */
    private static float  dirX       = 0.0f;
    private static float  dirY       = 0.0f;
    private static float  dirZ       = 0.0f;
    private static float  bobTime    = 0.0f;
    /**
     * Each orbit update lowers it by 0.3 per call, not per second, so the orbit speed follows the
     * call rate rather than dt.
     */
    private static float  cinematicTimer = 0.0f;
    private static float[] playerPos  = new float[3];

    public static float getYaw() { return yaw; }
    public static void resetYaw(float value) { yaw = 0.0f; }

    public static void setMode(int m) {
            yaw = 0.0f;
            cinematicTimer = 0.0f;
        // setMode(9) stores 6. A negative value is stored as given and matches no case, so
        // updateCamera then leaves the camera where it was.
        if (m > 6) {
            mode = 6;
        } else {
            mode = m;
        }
    }

    public static int getMode() { return mode; }

    /**
     * lookAt leaves the eye point in the translation column, so this yields the eye from the last
     * update. It overwrites the shared matrix.
     */
    public static void readPosition(float[] out) {
        transform.get(matrix);
        out[0] = matrix[3];
        out[1] = matrix[7];
        out[2] = matrix[11];
    }

    public static Transform getTransform() { return transform; }
    public static Camera getCamera() { return camera; }

    public static Camera getOrCreateCamera() {
        if (camera != null) {
            return camera;
        }
        // Created on first use; later calls return the same camera. It gets an 80 degree field of
        // view, the screen aspect, and planes at 1 and 57.
        camera = new Camera();
        camera.setPerspective(80.0f,
            (float) Device.screenWidth / (float) Device.screenHeight,
            1.0f, 57.0f);
        return camera;
    }

    public static void advanceTime(float dt) { bobTime += dt; }

    public static void updateCamera() {
        switch (mode) {
        case 0:
            RaceScene.getPlayerCar().copyPositionTo(targetPos);
            // Moves yaw one third of the way to the heading per call: from 0 toward 90 it goes 30,
            // then 50. The eye sits 5 units out along (cos yaw, sin yaw), 3 up, and aims 2 above
            // the car.
            yaw += (RaceScene.getPlayerCar().getHeading() - yaw) / 3.0f;
            float behindDist = 5.0f;
            float camX = targetPos[0] + behindDist * (float) Math.cos(Math.toRadians(yaw));
            float camY = targetPos[1] + 3.0f;
            float camZ = targetPos[2] + behindDist * (float) Math.sin(Math.toRadians(yaw));
            lookAt(transform, camX, camY, camZ,
                targetPos[0], targetPos[1] + 2.0f, targetPos[2]);
            camera.setTransform(transform);
            camera.setPerspective(80.0f,
                (float) Device.screenWidth / (float) Device.screenHeight,
                1.0f, 57.0f);
            break;

        case 1: {
            RaceScene.getPlayerCar().copyPositionTo(targetPos);
            float progress = RaceScene.getPlayerCar().trackProgress;
            float introFactor = 0.0f;
            // Outside a pit stop, the bob fades from full at progress 0 to none at 0.3, then
            // returns from 0.7. Progress 0.15 gives a factor of 0.5.
            if (!RaceScene.isPitStopActive()) {
                if (progress < 0.3f) {
                    introFactor = 1.0f - progress / 0.3f;
                } else if (progress > 0.7f) {
                    introFactor = (progress - 0.7f) / 0.3f;
                }
            }
            // introFactor appears twice, so the amplitude scales with its square. A factor of 0.5
            // gives 0.1 × 0.25 = 0.025, and bobTime only grows through advanceTime.
            float bob = 0.1f * introFactor * (float) Math.sin(bobTime * 3000.0f) * introFactor;

            // Eases halfway per call with the eye 1 unit out. Eye and target share the same bob,
            // so the view shifts up and down without tilting.
            yaw += (RaceScene.getPlayerCar().getHeading() - yaw) / 2.0f;
            float camDistance = 1.0f;
            float cx2 = targetPos[0] + camDistance * (float) Math.cos(Math.toRadians(yaw));
            float cy2 = (targetPos[1] + 1.0f) + bob;
            float cz2 = targetPos[2] + camDistance * (float) Math.sin(Math.toRadians(yaw));
            lookAt(transform, cx2, cy2, cz2,
                targetPos[0], targetPos[1] + 1.0f + bob, targetPos[2]);
            camera.setTransform(transform);
            camera.setPerspective(80.0f,
                (float) Device.screenWidth / (float) Device.screenHeight,
                1.0f, 57.0f);
            break;
        }

        case 2:
            followPlayer();
            break;

        case 3: {
            // Orbits the fixed point (0, 1, 0) on an ellipse of radius 2.5 in x and 3.2 in z. The
            // angle swings over 3.7 ± 0.3 rad and the height between 1.5 and 2.5; the car position
            // is not read.
            float midFraction = 3.7f + (float) Math.cos(cinematicTimer * 0.2f) * 0.3f;
            targetPos[0] = 2.5f * (float) Math.cos(midFraction);
            targetPos[1] = 2.0f + (float) Math.cos(cinematicTimer * 0.1f) / 2.0f;
            targetPos[2] = 3.2f * (float) Math.sin(midFraction);
            playerPos[0] = 0.0f;
            playerPos[1] = 1.0f;
            playerPos[2] = 0.0f;
            lookAt(transform, targetPos[0], targetPos[1], targetPos[2],
                playerPos[0], playerPos[1], playerPos[2]);
            cinematicTimer -= 0.3f;
            camera.setTransform(transform);
            // The aspect uses the screen height minus 40 and 175 pixels, so a 320 pixel screen
            // gives 105.
            int viewHeight = Device.screenHeight - 40 - 175;
            camera.setPerspective(60.0f,
                (float) Device.screenWidth / (float) viewHeight,
                1.0f, 57.0f);
            break;
        }

        case 4:
            followPlayer();
            break;

        case 5: {
            float camDistance2 = 5.0f;
            // With angle 0 the eye sits 5 units along +x from targetPos. targetPos is not
            // refreshed here, so the camera aims at whatever point the previous mode left in it.
            float cx3 = targetPos[0] + camDistance2 * (float) Math.cos(Math.toRadians(0.0));
            float cy3 = targetPos[1] + 3.0f;
            float cz3 = targetPos[2] + camDistance2 * (float) Math.sin(Math.toRadians(0.0));
            lookAt(transform, cx3, cy3, cz3,
                targetPos[0], targetPos[1] + 2.0f, targetPos[2]);
            cinematicTimer -= 0.3f;
            camera.setTransform(transform);
            camera.setPerspective(80.0f,
                (float) Device.screenWidth / (float) Device.screenHeight,
                1.0f, 57.0f);
            break;
        }

        case 6: {
            // Angle 0.5 ± 0.25 rad, eye 5 units from the car and 1.2 up. yaw becomes angle × 30,
            // so 0.5 gives 15.
            float approachAngle = 0.5f + (float) Math.cos(cinematicTimer * 0.1f) * 0.25f;
            RaceScene.getPlayerCar().copyPositionTo(playerPos);
            targetPos[0] = playerPos[0] + 5.0f * (float) Math.cos(approachAngle);
            targetPos[1] = playerPos[1] + 1.2f;
            targetPos[2] = playerPos[2] + 5.0f * (float) Math.sin(approachAngle);
            lookAt(transform, targetPos[0], targetPos[1], targetPos[2],
                playerPos[0], playerPos[1] + 1.0f, playerPos[2]);
            cinematicTimer -= 0.3f;
            camera.setTransform(transform);
            yaw = approachAngle * 30.0f;
            camera.setPerspective(40.0f,
                (float) Device.screenWidth / (float) Device.screenHeight,
                1.0f, 57.0f);
            break;
        }
        }
    }

    private static void followPlayer() {
        // Matches mode 6 but with angle 0.1 ± 0.5 and the reduced viewport of mode 3. The eye is
        // computed before copyPositionTo, so it is placed around the car position copied on the
        // previous call.
        float approachAngle2 = 0.1f + (float) Math.cos(cinematicTimer * 0.1f) * 0.5f;
        targetPos[0] = playerPos[0] + 5.0f * (float) Math.cos(approachAngle2);
        targetPos[1] = playerPos[1] + 1.2f;
        targetPos[2] = playerPos[2] + 5.0f * (float) Math.sin(approachAngle2);
        RaceScene.getPlayerCar().copyPositionTo(playerPos);
        lookAt(transform, targetPos[0], targetPos[1], targetPos[2],
            playerPos[0], playerPos[1] + 1.0f, playerPos[2]);
        cinematicTimer -= 0.3f;
        camera.setTransform(transform);
        yaw = approachAngle2 * 30.0f;
        int viewportHeight = Device.screenHeight - 40 - 175;
        camera.setPerspective(40.0f,
            (float) Device.screenWidth / (float) viewportHeight,
            1.0f, 57.0f);
    }

    private static void lookAt(Transform t,
            float ex, float ey, float ez,
            float cx, float cy, float cz) {

        // Eye and target must differ, otherwise len is 0 and the direction becomes NaN.
        float fx = cx - ex, fy = cy - ey, fz = cz - ez;
        float len = (float) Math.sqrt(fx*fx + fy*fy + fz*fz);
        fx /= len; fy /= len; fz /= len;
        dirX = fx; dirY = fy; dirZ = fz;

        Transform base = t;
        base.setIdentity();
        // Translating by eye minus target and then multiplying by a matrix whose translation is
        // the target leaves the eye as the final translation. Eye (0, 3, 5) with target (0, 2, 0)
        // gives (0, 1, 5) + (0, 2, 0) = (0, 3, 5).
        base.postTranslate(ex - cx, ey - cy, ez - cz);

        Transform r = scratchTransform;
        float ux = 0.0f, uy = 1.0f, uz = 0.0f;
        // With up fixed at (0, 1, 0), right reduces to (−fz, 0, fx). A forward pointing straight
        // up or down makes its length 0 and rl infinite.
        float rx = fy * ux - fz * uy;
        float ry = fz * ux - fx * uz;
        float rz = fx * uy - fy * uz;
        float rl = 1.0f / (float) Math.sqrt(rx*rx + ry*ry + rz*rz);
        rx *= rl; ry *= rl; rz *= rl;

        float upx = ry * fz - rz * fy;
        float upy = rz * fx - rx * fz;
        float upz = rx * fy - ry * fx;

        // The columns are right, the recomputed up, and negated forward, so the camera looks down
        // its own −z axis as M3G cameras do. The last column holds the target point.
        matrix[0]  = rx; matrix[1]  = upx; matrix[2]  = -fx; matrix[3]  = cx;
        matrix[4]  = ry; matrix[5]  = upy; matrix[6]  = -fy; matrix[7]  = cy;
        matrix[8]  = rz; matrix[9]  = upz; matrix[10] = -fz; matrix[11] = cz;
        matrix[12] = 0;  matrix[13] = 0;   matrix[14] = 0;   matrix[15] = 1;

        r.set(matrix);
        base.postMultiply(r);
    }
}
