/*
 * Turns developer display and update switches on and off from the keypad. handleKey builds a
 * three-digit decimal code from digit keys; '*' clears it and '#' toggles the flag that matches
 * the code. The public flags are read by other code, such as GameLoop.update checking
 * enableUpdate. drawDebug draws the frame-rate and screen-size text and a memory bar when their
 * flags are set.
 */
package calsalio.menu;

import calsalio.core.Device;
import calsalio.graphics.Painter;

public final class DebugOptions {

    /**
     * Decimal value of the digits entered so far, 0 to 999, with each digit weighted by its
     * position.
     */
    private static int cheatBuffer;
    /**
     * Number of digits entered into the current code, 0 to 3.
     */
    private static int digitCount = 0;
    private static boolean showDebugInfo = false;
    private static boolean showMemoryBar = false;
    public static boolean drawScene = true;
    public static boolean drawOverlay = true;
    public static boolean enableUpdate = true;
    public static boolean hideSegmentParts = false;
    private static boolean enableCollisions = true;
    private static boolean enableWireframe = false;
    private static boolean enableHitboxes = false;
    private static boolean enableGrid = false;
    public static boolean highlightSegments = false;
    public static boolean drawHud = true;

    /**
     * Codes are three decimal digits followed by '#'. For example, 2, 2, 2, '#' toggles segment
     * highlighting. The buffer is not cleared on '#', so a second '#' toggles the same flag back. Codes
     * with no case do nothing.
     */
    public static void handleKey(int scanCode) {
        keySwitch:
        // Accumulate digits for cheat code input
        switch (scanCode) {
            // Key 35 ('#') applies the entered code
            case 35:
                switch (cheatBuffer) {

                    case 100:
                        drawScene = !drawScene;
                        break keySwitch;

                    case 101:
                        drawOverlay = !drawOverlay;
                        break keySwitch;

                    case 102:
                        enableUpdate = !enableUpdate;
                        break keySwitch;

                    case 103:
                        hideSegmentParts = !hideSegmentParts;
                        break keySwitch;

                    case 104:
                        enableCollisions = !enableCollisions;
                        break keySwitch;

                    case 111:
                        drawHud = !drawHud;
                        break keySwitch;

                    case 222:
                        highlightSegments = !highlightSegments;
                        break keySwitch;

                    case 444:
                        enableGrid = !enableGrid;
                        break keySwitch;

                    case 555:
                        enableHitboxes = !enableHitboxes;
                        break keySwitch;

                    case 666:
                        enableWireframe = !enableWireframe;
                        break keySwitch;

                    case 777:
                        showMemoryBar = !showMemoryBar;
                        break keySwitch;

                    case 999:
                        showDebugInfo = !showDebugInfo;
                        break keySwitch;
                }
                break;

            // Key 42 ('*') clears the entered code
            case 42:
                // '*' discards a partly typed code, so the next digit starts again at the hundreds
                // place.
                cheatBuffer = 0;
                digitCount = 0;
                break keySwitch;

            // Digit keys 0-9 append to cheat buffer
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                // Scan codes 48 to 57 are the characters '0' to '9'.
                int digit = scanCode - 48;

                // A fourth digit starts a new code: 1, 2, 3, 4 leaves the buffer at 400 with one
                // digit counted.
                if (digitCount == 3) {
                    cheatBuffer = 0;
                    digitCount = 0;
                }

                // The first digit is the hundreds place even if fewer digits follow, so 1 then '#'
                // gives 100 and toggles drawScene.
                if (digitCount == 0) {
                    cheatBuffer += digit * 100;
                }

                if (digitCount == 1) {
                    cheatBuffer += digit * 10;
                }

                if (digitCount == 2) {
                    cheatBuffer += digit;
                }

                ++digitCount;
                break keySwitch;
        }
    }

    public static void drawDebug() {
        if (showDebugInfo) {
            Painter.setColor(16740464);
            Painter.drawText("Curr: " + GameLoop.fps, 0, 80, 0);
            // fpsSum divided by frameCount, both kept by GameLoop.render.
            Painter.drawText("Avg: " + GameLoop.fpsSum / GameLoop.frameCount, 0, 95, 0);
            Painter.drawText("W: " + Device.screenWidth, 0, 110, 0);
            Painter.drawText("H: " + Device.screenHeight, 0, 125, 0);
        }

        if (showMemoryBar) {
            // Bar width is the used share of the total heap, in kilobytes, times the screen width.
            // 256 KB free of 1024 KB on a 240-pixel screen gives 0.75 × 240 = 180.
            int barWidth = (int) ((1.0F - (float) (Runtime.getRuntime().freeMemory() / 1024L) / (float) (Runtime.getRuntime().totalMemory() / 1024L)) * (float) Device.screenWidth);
            Painter.setColor(4255808);
            // The full-width strip is drawn first, and the used part is drawn over it in the
            // second colour.
            Painter.fillRect(0, 0, Device.screenWidth, 8);
            Painter.setColor(16728128);
            Painter.fillRect(0, 0, barWidth, 8);
        }

        if (enableGrid) {
            Painter.setColor(8454000);
        }

    }
}
