/*
 * Keeps the race heads-up display as static state and draws it each frame. Race code pushes values
 * through the setters, which rebuild localized text only when a value changes, and calls update
 * with the frame delta to advance the timers and the distance that picks the cockpit stripe frame.
 * loadIcons and loadHud fill the image cache and measure text before renderHud runs, and reset
 * clears per-race values and picks the cockpit image for the selected team. renderHud reads these
 * fields plus race-scene state to draw the cockpit, clock, lap, position, damage bar, lamps, dial
 * and pit-stop prompt, and can advance the race from the pit-stop zone.
 */
package calsalio.race;

import calsalio.core.Device;
import calsalio.core.TextRenderer;
import calsalio.graphics.ImageCache;
import calsalio.graphics.Painter;
import calsalio.graphics.Sprite;
import calsalio.menu.Career;
import calsalio.menu.TeamSelectScreen;
import calsalio.menu.CareerMenuScreen;
import calsalio.menu.TutorialScreen;
import calsalio.system.OptionsScreen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Hud {
    /**
     * Wrapped lines of the pit-stop message, built by loadIcons and drawn blinking by renderHud.
     */
    private static Vector pitstopLines = new Vector();
    /**
     * Multiplier that turns speed times delta into distance in update; a larger value makes the
     * stripe frames cycle faster.
     */
    private static float speedScale = 22.0F;
    private static Sprite timeIcon = null;
    private static Sprite kersIcon = null;
    private static Sprite wingIcon = null;
    private static Sprite trackIcon = null;
    private static Sprite timeIconWhite = null;
    private static Sprite kersIconWhite = null;
    private static Sprite wingIconWhite = null;
    private static Sprite trackIconWhite = null;
    private static Sprite pitstopBar = null;
    private static Sprite[] lightImages = null;
    /**
     * Grows as the player car's negated speed is integrated; its integer part modulo 3 picks the
     * stripe frame.
     */
    private static float distance = 0.0F;
    /**
     * Shown on the dial as progress times 350 and cleared when the pit-stop zone advances the
     * race.
     */
    private static float progress = 0.0F;
    /**
     * Clamped into 0..1 by renderHud itself; its eighths give the gear digit and the needle angle.
     */
    private static float gaugeValue = 0.0F;
    /**
     * Zero-based position last shown; -1 after reset hides the position text until setPosition is
     * called.
     */
    private static int lastPosition = 0;
    /**
     * Raw lap value from setLapCount, possibly negative; the lap time is shown only when it is
     * above 0, and it is compared with lastPitLap for the pit prompt.
     */
    private static int lapCount;
    private static int totalLaps;
    private static float boostMeter = 0.0F;
    private static float shieldMeter = 0.0F;
    private static long sessionTime = 0L;
    private static String lapCounterText = "";
    private static String lapTimeText = "";
    private static String positionText = "";
    /**
     * Width of "00:00:00 " measured by loadHud; the clock text starts this far from the right
     * edge.
     */
    private static int timeWidth = 0;
    private static float raceTime = 0.0F;
    private static float boostFullTime = 0.0F;
    /**
     * Cockpit images indexed by TeamSelectScreen.selectedIndex in reset, so that index must stay
     * within these twelve entries.
     */
    private static final String[] driverIconPaths = new String[]{"/kokpit_red.png", "/kokpit_mac.png", "/kokpit_fer.png", "/kokpit_mer.png", "/kokpit_ren.png", "/kokpit_wil.png", "/kokpit_for.png", "/kokpit_sau.png", "/kokpit_tor.png", "/kokpit_lot.png", "/kokpit_hrt.png", "/kokpit_vir.png"};
    /**
     * Last value formatted by setLapTime, kept so the text is only rebuilt when the time changes.
     */
    private static long lastLapTime = 0L;

    /**
     * Must run after team selection, since it loads the cockpit for
     * TeamSelectScreen.selectedIndex. setLapTime(0) marks zero as already formatted and
     * lapTimeText is then blanked, so a later zero lap time keeps the field empty instead of
     * showing 00:00:00.
     */
    public static void reset() {
        Hud.progress = 0.0F;
        Hud.gaugeValue = 0.0F;
        Hud.lastPosition = -1;
        Hud.boostMeter = 0.0F;
        Hud.shieldMeter = 0.0F;
        Hud.sessionTime = 0L;
        setLapTime(0L);
        Hud.lapTimeText = "";
        Hud.raceTime = 0.0F;
        Resources.cockpit = ImageCache.get(driverIconPaths[TeamSelectScreen.selectedIndex]);
    }

    public static void setGaugeState(float gauge, float progressValue) {
        Hud.progress = progressValue;
        Hud.gaugeValue = gauge;
    }

    /**
     * Takes a zero-based position and shows it one-based out of a fixed 24, e.g. 0 becomes "1/24";
     * the string is rebuilt and translated only when the position changes.
     */
    public static void setPosition(int position) {
        if (Hud.lastPosition != position) {
            Hud.positionText = Device.localizer.translate(new StringBuffer().append(position + 1).append("/24").toString());
        }

        Hud.lastPosition = position;
    }

    public static void setBoostMeter(float meter) {
        Hud.boostMeter = meter;
    }

    /**
     * Advances the race clock, the boost-full timer and the stripe distance by delta; the player
     * car's speed is negated, so distance grows while that speed is negative.
     */
    public static void update(float delta) {
        raceTime += delta;

        // The boost timer runs only while the meter is exactly 1 and restarts from zero otherwise.
        if (Hud.boostMeter == 1.0F) {
            Hud.boostFullTime += delta;
        } else {
            Hud.boostFullTime = 0.0F;
        }

        float reverseSpeed = -1.0F * RaceScene.getPlayerCar().speed;
        Hud.distance += reverseSpeed * delta * Hud.speedScale;
    }

    public static void setShieldMeter(float meter) {
        Hud.shieldMeter = meter;
    }

    /**
     * Formatting and translation happen only when the value differs from the last one.
     */
    public static void setLapTime(long lapTime) {
        if (lastLapTime != lapTime) {
            lastLapTime = lapTime;
            Hud.lapTimeText = Device.localizer.translate(formatTime(lapTime));
        }
    }

    /**
     * Text is rebuilt only when either number changes. Negative laps show as zero and the
     * displayed lap is capped at total: laps 2 of 3 shows "3/3", laps 3 of 3 still shows "3/3",
     * laps -1 shows "1/3"; the raw value is still stored in lapCount.
     */
    public static void setLapCount(int laps, int total) {
        if (laps != lapCount || total != totalLaps) {
            int clamped = laps;

            if (laps < 0) {
                clamped = 0;
            }

            Hud.lapCounterText = Device.localizer.translate(new StringBuffer().append(Math.min(clamped + 1, total)).append("/").append(total).toString());
            lapCount = laps;
            totalLaps = total;
        }
    }

    public static void setSessionTime(long time) {
        Hud.sessionTime = time;
    }

    public static void loadIcons() {
        String pitstopText;
        // The localized pit-stop text is wrapped to three quarters of the screen width.
        pitstopLines = TextRenderer.wrap(pitstopText = Device.strings.get(OptionsScreen.languageIndex, "ID_PITSTOP_TEXT"), Device.localizer.translate("+"), 3 * Device.screenWidth / 4, 0);

        // An exception ends loading at that point, leaving the icons not yet reached unset;
        // hud_diod and the digit images are only placed in the cache here.
        try {
            ImageCache.get("/hud_diod.png");
            Hud.timeIcon = ImageCache.get("/ico_time.png");
            Hud.trackIcon = ImageCache.get("/ico_track.png");
            Hud.kersIcon = ImageCache.get("/ico_kers.png");
            Hud.wingIcon = ImageCache.get("/ico_wing.png");
            Hud.timeIconWhite = ImageCache.get("/ico_timeWhite.png");
            Hud.trackIconWhite = ImageCache.get("/ico_trackWhite.png");
            Hud.kersIconWhite = ImageCache.get("/ico_kersWhite.png");
            Hud.wingIconWhite = ImageCache.get("/ico_wingWhite.png");
            ImageCache.get("/hud_posDigits.png");
            ImageCache.get("/hud_speedDigits.png");
            Hud.pitstopBar = ImageCache.get("/pitstop_bar.png");
            lightImages = new Sprite[2];
            Hud.lightImages[0] = ImageCache.get("/light_off.png");
            Hud.lightImages[1] = ImageCache.get("/light_on.png");
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Caches the background images, ignoring failures, then measures the widest clock string so
     * renderHud can place the time against the right edge.
     */
    public static void loadHud() {
        try {
            ImageCache.get("/hud_gradient.png");
            ImageCache.get("/hud_down.png");
        } catch (Exception e) {
            ;
        }

        Hud.timeWidth = TextRenderer.measure(Device.localizer.translate("00:00:00 "), 0);
    }

    /**
     * Draws in a fixed order so later layers cover earlier ones: cockpit view, rain, top-row
     * texts, damage bar, lamps, dial, pit-stop prompt. Several elements blink on a shared 800 ms
     * cycle of totalElapsed, lit during the first 400 ms.
     */
    public static void renderHud() {
        if (CameraRig.getMode() == 1) {
            int cockpitWidth = Resources.cockpit.getWidth();
            // The cast binds before % 3, so the stripes step through frames 0, 1, 2 as distance
            // rises one unit at a time.
            int frame = (int) Hud.distance % 3;

            // Stripes are centred on the cockpit's right edge with transform 0 and, in the next
            // block, on its left edge with transform 2.
            if (Device.isLargeScreen()) {
                Painter.drawImageRegion(Resources.stripesLarge[frame], 0, 0, Resources.stripesLarge[frame].getWidth(), Resources.stripesLarge[frame].getHeight(), 0, (Device.screenWidth + cockpitWidth) / 2, Device.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
            } else if (Device.isSmallScreen()) {
                Painter.drawImageRegion(Resources.stripesSmall[frame], 0, 0, Resources.stripesSmall[frame].getWidth(), Resources.stripesSmall[frame].getHeight(), 0, (Device.screenWidth + cockpitWidth) / 2, Device.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
            } else {
                Painter.drawImageRegion(Resources.stripesDefault[frame], 0, 0, Resources.stripesDefault[frame].getWidth(), Resources.stripesDefault[frame].getHeight(), 0, (Device.screenWidth + cockpitWidth) / 2, Device.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
            }

            if (Device.isLargeScreen()) {
                Painter.drawImageRegion(Resources.stripesSmall[frame], 0, 0, Resources.stripesSmall[frame].getWidth(), Resources.stripesSmall[frame].getHeight(), 2, (Device.screenWidth - cockpitWidth) / 2, Device.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
            } else if (Device.isSmallScreen()) {
                Painter.drawImageRegion(Resources.stripesLarge[frame], 0, 0, Resources.stripesLarge[frame].getWidth(), Resources.stripesLarge[frame].getHeight(), 2, (Device.screenWidth - cockpitWidth) / 2, Device.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
            } else {
                Painter.drawImageRegion(Resources.stripesDefault[frame], 0, 0, Resources.stripesDefault[frame].getWidth(), Resources.stripesDefault[frame].getHeight(), 2, (Device.screenWidth - cockpitWidth) / 2, Device.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
            }

            // Drawn after the stripes so the cockpit covers their inner halves.
            Painter.drawImage(Resources.cockpit, Device.screenWidth >> 1, Device.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);

            // Overlay index 0 is for large screens, 2 for small and 1 for the rest.
            if (Device.isLargeScreen()) {
                Painter.drawImage(Resources.overlays[0], Device.screenWidth >> 1, Device.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
            } else if (Device.isSmallScreen()) {
                Painter.drawImage(Resources.overlays[2], Device.screenWidth >> 1, Device.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
            } else {
                Painter.drawImage(Resources.overlays[1], Device.screenWidth >> 1, Device.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
            }
        }

        if (RaceSettings.effectsOn && RaceScene.isWetRace()) {
            // frameDelta is scaled by 1/1000 before it drives the rain update.
            RaceScene.rainEffect.update(RaceScene.instance.frameDelta / 1000.0F);
            RaceScene.rainEffect.render();
        }

        boolean showPosition = true;

        // Position is hidden during a career qualifying session.
        if (CareerMenuScreen.selectedPath == 1 && Career.qualifying) {
            showPosition = false;
        }

        Painter.setClipRect(0, 0, Device.screenWidth, Device.screenHeight);

        // The lap counter is hidden during tutorials; rain-banned tracks switch to the white icons
        // and text style 0.
        if (TutorialScreen.tutorialActive == 0) {
            Painter.drawImage(RaceScene.isRainBanned(RaceScene.trackIndex) ? trackIconWhite : trackIcon, Device.screenWidth / 2 - Hud.trackIcon.getWidth(), Device.localizer.lineHeight() / 2, Graphics.TOP | Graphics.RIGHT);
            TextRenderer.draw(Hud.lapCounterText, Device.screenWidth / 2 - Hud.trackIcon.getWidth(), 3, Graphics.TOP | Graphics.LEFT, RaceScene.isRainBanned(RaceScene.trackIndex) ? 0 : 1);
        }

        // The icon is right-anchored and the text left-anchored at the same x, so the icon sits
        // just left of the clock, which fills the last timeWidth pixels.
        Painter.drawImage(RaceScene.isRainBanned(RaceScene.trackIndex) ? timeIconWhite : timeIcon, Device.screenWidth - Hud.timeWidth, Device.localizer.lineHeight() / 2, Graphics.TOP | Graphics.RIGHT);

        // In a career qualifying lap the clock reads zero until the player passes the first checkpoint.
        if (CareerMenuScreen.selectedPath == 1 && Career.qualifying && RaceScene.getPlayerCar().checkpointIndex == -1) {
            TextRenderer.draw(0L, Device.screenWidth - Hud.timeWidth, 3, Graphics.TOP | Graphics.LEFT, RaceScene.isRainBanned(RaceScene.trackIndex) ? 0 : 1);
        } else {
            TextRenderer.draw(Hud.sessionTime, Device.screenWidth - Hud.timeWidth, 3, Graphics.TOP | Graphics.LEFT, RaceScene.isRainBanned(RaceScene.trackIndex) ? 0 : 1);
        }

        if (lapCount > 0) {
            TextRenderer.draw(Hud.lapTimeText, Device.screenWidth - Hud.timeWidth, 3 + Device.localizer.lineHeight(), Graphics.TOP | Graphics.LEFT, RaceScene.isRainBanned(RaceScene.trackIndex) ? 0 : 1);
        }

        if (showPosition && lastPosition >= 0) {
            TextRenderer.draw(Hud.positionText, 5, 3, Graphics.TOP | Graphics.LEFT, RaceScene.isRainBanned(RaceScene.trackIndex) ? 0 : 1);
        }

        PlayerKart kart = (PlayerKart) RaceScene.getPlayerCar();
        RaceEntity entity = kart;
        // Damage is the missing share of 100 health: health 25 gives 0.75, so a 40 px gauge gets a
        // 30 px fill.
        float damage = 1.0F - kart.getHealth() / 100.0F;
        int barX = Device.screenWidth - Resources.gaugeImages[1].getWidth() / 2 - Resources.gaugeImages[0].getWidth() - 3;
        int barY = Device.screenHeight / 5;
        int barFill = (int) (damage * Resources.gaugeImages[0].getWidth());
        // The fill goes down before the gauge image so the image frames it.
        Painter.setColor(-65536);
        Painter.fillRect(barX, barY, barFill, Resources.gaugeImages[0].getHeight());
        Painter.drawImage(RaceScene.isRainBanned(RaceScene.trackIndex) ? Resources.gaugeImagesAlt[0] : Resources.gaugeImages[0], barX, barY, Graphics.TOP | Graphics.LEFT);
        int capX = Device.screenWidth - Resources.gaugeImages[1].getWidth() - -2;
        int capY = barY - 9 * Resources.gaugeImages[1].getHeight() / 20;

        // Above 0.8 damage, i.e. health below 20, the cap alternates between image 2 and image 1
        // every 400 ms.
        if (damage > 0.8F) {
            if (RaceScene.instance.totalElapsed % 800 < 400) {
                Painter.drawImage(RaceScene.isRainBanned(RaceScene.trackIndex) ? Resources.gaugeImagesAlt[2] : Resources.gaugeImages[2], capX, capY, Graphics.TOP | Graphics.LEFT);
            } else {
                Painter.drawImage(RaceScene.isRainBanned(RaceScene.trackIndex) ? Resources.gaugeImagesAlt[1] : Resources.gaugeImages[1], capX, capY, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            Painter.drawImage(RaceScene.isRainBanned(RaceScene.trackIndex) ? Resources.gaugeImagesAlt[1] : Resources.gaugeImages[1], capX, capY, Graphics.TOP | Graphics.LEFT);
        }

        // The lamps and icons run from left to right: boost lamp, KERS icon, shield lamp, wing
        // icon. Each one is offset from the previous.
        int baseX = Device.screenWidth - Resources.gaugeImages[1].getWidth() / 2 - Resources.gaugeImages[0].getWidth() - 3;
        int lampSpacing = Resources.gaugeImages[1].getWidth() / 20;
        // Lamps sit two gauge heights below the top of the damage bar.
        int lampY = Device.screenHeight / 5 + 20 * Resources.gaugeImages[0].getHeight() / 10;
        int lampX = baseX + lampSpacing;

        // The boost lamp blinks only when the meter is exactly 1.
        if (boostMeter == 1.0F) {
            if (RaceScene.instance.totalElapsed % 800 < 400) {
                Painter.drawImage(Hud.lightImages[1], lampX, lampY, Graphics.TOP | Graphics.LEFT);
            } else {
                Painter.drawImage(Hud.lightImages[0], lampX, lampY, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            Painter.drawImage(Hud.lightImages[0], lampX, lampY, Graphics.TOP | Graphics.LEFT);
        }

        // Offsets are fractions of lamp and icon widths: 9/10 of a lamp, then 17/12 of the KERS
        // icon, then one full lamp; with 20 px lamps and 12 px icons the items start at +0, +18,
        // +35 and +55.
        int kersOffset = 9 * Hud.lightImages[0].getWidth() / 10;
        lampX += kersOffset;
        Painter.drawImage(RaceScene.isRainBanned(RaceScene.trackIndex) ? kersIconWhite : kersIcon, lampX, lampY, Graphics.TOP | Graphics.LEFT);
        int drsIconOffset = 17 * kersIcon.getWidth() / 12;
        lampX += drsIconOffset;

        // The shield lamp blinks only while the meter is exactly 1 and the player kart is active.
        if (shieldMeter == 1.0F && RaceScene.getPlayerCar().isActive()) {
            if (RaceScene.instance.totalElapsed % 800 < 400) {
                Painter.drawImage(Hud.lightImages[1], lampX, lampY, Graphics.TOP | Graphics.LEFT);
            } else {
                Painter.drawImage(Hud.lightImages[0], lampX, lampY, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            Painter.drawImage(Hud.lightImages[0], lampX, lampY, Graphics.TOP | Graphics.LEFT);
        }

        lampX += Hud.lightImages[0].getWidth();
        Painter.drawImage(RaceScene.isRainBanned(RaceScene.trackIndex) ? wingIconWhite : wingIcon, lampX, lampY, Graphics.TOP | Graphics.LEFT);
        int dialMargin = 5;
        int dialY = Device.screenHeight - dialMargin;
        // The dial is anchored bottom-left with a 5 px margin and its centre is derived from its
        // size.
        Painter.drawImage(Resources.dial, dialMargin, dialY, Graphics.BOTTOM | Graphics.LEFT);
        int centerX = dialMargin + Resources.dial.getWidth() / 2;
        int centerY = dialY - Resources.dial.getHeight() / 2;

        // Clamping writes back to gaugeValue, so the stored value stays in 0..1 after the first
        // frame.
        if (gaugeValue < 0.0F) {
            gaugeValue = 0.0F;
        }

        if (gaugeValue > 1.0F) {
            gaugeValue = 1.0F;
        }

        // The gauge is split into eighths; the fraction within the current eighth sweeps the
        // needle, so it jumps back at each eighth boundary.
        float scaledValue = gaugeValue * 8.0F;
        float valueFraction = scaledValue - (float) ((int) scaledValue);
        float angle;
        float angleOffset;

        // In the first eighth the needle sweeps from -50 to -310 degrees, later eighths from -150
        // to -310; gauge 0.3 gives scaled 2.4, fraction 0.4 and -150 - 64 = -214 degrees.
        if (gaugeValue < 0.125F) {
            angleOffset = -50.0F - valueFraction * 260.0F;
        } else {
            angleOffset = -150.0F - valueFraction * 160.0F;
        }

        angle = (float) Math.toRadians(angleOffset);
        float needleLength = Resources.dial.getWidth() / 3.0F;
        Painter.setColor(-28528);
        // Sine for x and cosine for y make zero degrees point straight down on screen, with a
        // needle a third of the dial width long.
        int needleX = (int) (centerX + needleLength * Math.sin(angle));
        int needleY = (int) (centerY + needleLength * Math.cos(angle));
        Painter.drawLine(centerX, centerY, needleX, needleY);
        // The readout is progress times 350, so 0.8 reads 280.
        int progressPx = (int) (progress * 350.0F);
        Device.digits.draw(progressPx, dialMargin + Resources.dial.getWidth() / 2 - 11, dialY - 19, Graphics.HCENTER | Graphics.BOTTOM);

        // A readout of 250 or more in a career race outside qualifying and tutorials calls
        // unlock(5), and its result is added every frame the condition holds.
        if (CareerMenuScreen.selectedPath == 1 && !Career.qualifying && TutorialScreen.tutorialActive == 0 && progressPx >= 250) {
            RaceScene.achievementsUnlocked += Device.achievements.unlock(5);
        }

        Painter.setClipRect(0, 0, Device.screenWidth, Device.screenHeight);
        // Gear is the eighth index plus one: 1 to 8 below full and 9 at exactly 1.
        int gearValue = (int) (gaugeValue * 8.0F);
        Device.digits.draw(gearValue + 1, centerX - 3, centerY - 19);

        // The pit prompt needs an idle pit stop, a running race and a lap count above the lap of
        // the last pit entry.
        if (RaceScene.pitStop.state == 0 && lapCount > RaceScene.lastPitLap && RaceScene.running) {
            int rangeEnd = RaceScene.track.sceneGraph.lastSegment;
            int current = RaceScene.track.sceneGraph.getCurrentIndex();

            // The zone is the five segment indices ending at lastSegment, e.g. 36 to 40 when
            // lastSegment is 40.
            if (current <= rangeEnd && current >= rangeEnd - 4) {
                if (Hud.pitstopBar != null && !(Career.qualifying && RaceSettings.raceMode == 3)) {
                    Painter.drawImage(Hud.pitstopBar, Device.screenWidth / 2, Device.screenHeight / 4, Graphics.HCENTER | Graphics.TOP);
                }

                if (RaceScene.instance.totalElapsed % 800 < 400 && !(Career.qualifying && RaceSettings.raceMode == 3)) {
                    Vector lines = pitstopLines;
                    int topY = Device.screenHeight / 4;
                    int x = Device.screenWidth / 2;
                    int lineHeight = Device.localizer.lineHeight();

                    // Each line is drawn in style 1, then in style 0 two pixels up and left,
                    // giving an offset outline.
                    for (int i = 0; i < lines.size(); i++) {
                        TextRenderer.draw((String) lines.elementAt(i), x, lineHeight * i + topY, Graphics.HCENTER | Graphics.TOP, 1);
                        TextRenderer.draw((String) lines.elementAt(i), x - 2, lineHeight * i + topY - 2, Graphics.HCENTER | Graphics.TOP, 0);
                    }
                }

                // lastPitLap takes lapCount, so this block stays off until lapCount rises again.
                if (entity.trackProgress < 0.1F && RaceScene.pitStop.state == 0 && !(Career.qualifying && RaceSettings.raceMode == 3)) {
                    // Inside the zone, once track progress drops below 0.1 the race advances and
                    // the dial progress restarts from zero.
                    RaceScene.advanceRace();
                    RaceScene.lastPitLap = lapCount;
                    progress = 0.0F;
                }
            }
        }

        // The clip is restored to the full screen for whatever draws after the HUD.
        Painter.setClipRect(0, 0, Device.screenWidth, Device.screenHeight);
    }

    /**
     * Formats milliseconds as mm:ss:hh with zero padding: 83456 gives 1 minute, 23 seconds and 45
     * hundredths, "01:23:45". Minutes of 100 or more print in full.
     */
    public static String formatTime(long time) {
        // 99999999 marks a time that has not been set.
        if (time == 99999999L) {
            return "-";
        } else {
            StringBuffer buffer = new StringBuffer();
            long totalSeconds = time / 1000L;
            long minutes = totalSeconds / 60L;
            long remainingSeconds = totalSeconds % 60L;
            long hundredths = time % 1000L / 10L;

            if (minutes < 10L) {
                buffer.append(0);
            }

            buffer.append(minutes);
            buffer.append(":");

            if (remainingSeconds < 10L) {
                buffer.append(0);
            }

            buffer.append(remainingSeconds);
            buffer.append(":");

            if (hundredths < 10L) {
                buffer.append(0);
            }

            buffer.append(hundredths);
            return buffer.toString();
        }
    }
}
