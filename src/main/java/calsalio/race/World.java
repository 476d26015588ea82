/*
 * Runs a race session: loads a track and its weather-dependent resources, builds the grid of race
 * entities in a sorted vector, and advances and draws them each frame. Most state is static, so
 * the entity list, track, weather and pit-stop counters are shared through the class. loadRace and
 * startRace load a track and fill the grid, and restartRace rebuilds the grid on the loaded track
 * and shows the countdown through resetAndReplay. update ticks entities, camera and overlay;
 * render clears the background by detail mode, draws track and entities, then screen overlays and
 * the pit stop.
 */
package calsalio.race;

import calsalio.core.Device;
import calsalio.core.ResourceLoader;
import calsalio.graphics.ImageCache;
import calsalio.graphics.Painter;
import calsalio.graphics.Sprite;
import calsalio.menu.Career;
import calsalio.menu.DebugOptions;
import calsalio.menu.DriverSelectScreen;
import calsalio.menu.TeamSelectScreen;
import calsalio.menu.CareerMenuScreen;
import calsalio.menu.RaceMenuScreen;
import calsalio.menu.TrackSelectScreen;
import calsalio.menu.TutorialScreen;
import calsalio.system.DetailSettings;
import calsalio.system.OptionsScreen;
import calsalio.ui.ScreenManager;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.m3g.Background;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Transform;

public class World {
    /**
     * Length of the current frame in milliseconds; update divides it by 1000 for entities, camera
     * and overlay, and this class only ever resets it to 0.
     */
    public int frameDelta;
    /**
     * Sum of frameDelta over update calls since the last reset by initRain, a load, a restart or
     * resetAndReplay.
     */
    public int totalElapsed;
    /**
     * Set only by initRain; until then update does nothing.
     */
    private boolean initialized = false;
    public static World instance = null;
    public static ScrollingLayers rainEffect = new ScrollingLayers();
    public static float timeScale = 1.0f;
    /**
     * While true, entities accumulate frame time in update and advanceRace can start a pit stop;
     * resetAndReplay sets it false.
     */
    public static boolean running = false;
    /**
     * Every assignment in this class is a PlayerKart or null, which the cast in update relies on.
     */
    private static RaceEntity playerCar = null;
    public static TrackData track = null;
    public static TrackMap hud = null;
    private static Background background = new Background();
    /**
     * Every race entity, the player included, ordered by sort(); null after releaseRace until a
     * grid is built again.
     */
    public static SortedVector sprites = null;
    /**
     * Only startRace assigns this, and releaseRace leaves it in place.
     */
    private static AiRacer rival;
    private GameCallback overlay = null;
    public static int raceLaps;
    public static int trackIndex;
    public static PitStop pitStop;
    public static int pitStopCount;
    public static int lastPitLap;
    public static boolean undamaged;
    public static int achievementsUnlocked;
    /**
     * Player mesh variant for each of the 12 teams, indexed by team index.
     */
    private static int[] carOrder;
    /**
     * Resource per track index; rainBanned, backdropIndex, Resources.skyColors and
     * Resources.flareTracks are indexed by the same track index.
     */
    private static String[] trackFiles;
    public static int weatherType;
    private static boolean dry;
    private static boolean wet;
    /**
     * lightOn is true only for weather 0, and render requires it before drawing lens flares.
     */
    private static boolean lightOn;
    private static boolean[] rainBanned;
    private static int[] backdropIndex;
    /**
     * Per-slot amount subtracted from the preset grip before Career.blendGrip, one entry for each
     * of the 24 slots.
     */
    private float[] gridOffsetY =
    {
        -0.5f, -0.5f, -0.5f, -0.5f, -0.5f, -0.5f, -0.5f, -0.5f, -0.5f, -0.5f,
        -0.5f, -0.5f, -0.5f, -0.5f, -0.5f, -0.5f, -0.5f, -0.5f, -0.5f, -0.5f,
        -0.5f, -0.5f, -0.5f, -0.5f
    };
    /**
     * Per-slot amount subtracted from the preset attack before Career.blendAttack, rising from
     * 0.22 at slot 0 to 0.9 at slot 23.
     */
    private float[] gridOffsetX =
    {
        0.22f, 0.23f, 0.24f, 0.25f, 0.26f, 0.27f, 0.28f, 0.29f, 0.3f, 0.31f,
        0.32f, 0.33f, 0.34f, 0.35f, 0.36f, 0.38f, 0.41f, 0.45f, 0.5f, 0.56f,
        0.63f, 0.71f, 0.8f, 0.9f
    };
    /**
     * Reused each frame to draw the backdrop mesh at the origin without allocating.
     */
    private Transform identityTransform = new Transform();

    public static RaceEntity getPlayerCar() {
        return playerCar;
    }

    public static AiRacer getRival() {
        return rival;
    }

    /**
     * Any positive state counts, a wider test than isPitStopHolding.
     */
    public static boolean isPitStopActive() {
        return pitStop.state > 0;
    }

    /**
     * Pit stop states 1 and 2 hold the car. Every other value, including 0, does not.
     */
    public static boolean isPitStopHolding() {
        switch (pitStop.state) {
        case 1:
        case 2:
            return true;
        default:
            return false;
        }
    }

    /**
     * cb must be non-null, since onStart is called on it unconditionally. The previous overlay is
     * hidden before the new one is shown, so passing the current overlay hides it and then shows
     * it again.
     */
    public final void setOverlay(GameCallback cb) {
        if (overlay != null) {
            overlay.onStop();
        }
        cb.onStart();
        overlay = cb;
    }

    public World() {
        // Each new World replaces the static instance.
        instance = this;
    }

    /**
     * Fills the shared rainEffect with three drop sprites, three screen-rain sprites and 100 drops
     * at random screen positions, then marks the world initialized so update starts working.
     */
    public final void initRain() {
        initialized = true;
        frameDelta = 0;
        totalElapsed = 0;
        ScrollingLayers es = rainEffect;
        es.layerImages = new Sprite[3];
        es.layerImages[0] = ImageCache.get("/rain_drop_1.png");
        es.layerImages[1] = ImageCache.get("/rain_drop_2.png");
        es.layerImages[2] = ImageCache.get("/rain_drop_3.png");
        es.overlayImages = new Sprite[3];
        es.overlayImages[0] = ImageCache.get("/scr_rain_1.png");
        es.overlayImages[1] = ImageCache.get("/scr_rain_2.png");
        es.overlayImages[2] = ImageCache.get("/scr_rain_3.png");
        es.layerCount = 100;
        es.random = new Random();
        es.xOffsets = new int[es.layerCount];
        es.yOffsets = new int[es.layerCount];
        es.speeds = new int[es.layerCount];
        for (int i = 0; i < es.layerCount; i++) {
            // Device.screenWidth and screenHeight are used as divisors, so both must be non-zero
            // before this runs.
            es.xOffsets[i] = Math.abs(es.random.nextInt()) % Device.screenWidth;
            es.yOffsets[i] = Math.abs(es.random.nextInt()) % Device.screenHeight;
            // nextInt(5) yields 0 to 4, so speeds run from 1 to 5.
            es.speeds[i] = Math.abs(es.random.nextInt(5)) + 1;
        }
        es.spawnCountdown = 0;
    }

    public static void rollWeather() {
        // The roll is 0 to 99: below 20 gives weather 2, 20 to 59 gives 1, and 60 or more gives 0,
        // a 20, 40 and 40 percent split; a roll of 45 becomes 1.
        weatherType = Math.abs(new Random().nextInt() % 100);
        if (weatherType < 20) {
            weatherType = 2;
        } else if (weatherType < 60) {
            weatherType = 1;
        } else {
            weatherType = 0;
        }
        // Career races check the ban by the career track index and other races by the track picked
        // on the selection screen; a banned track is forced to weather 0.
        if (CareerMenuScreen.selectedPath == 1) {
            int track = Career.currentIndex;
            if (track < 0) {
                track = 0;
            }
            if (rainBanned[track]) {
                weatherType = 0;
            }
        } else if (rainBanned[TrackSelectScreen.selectedIndex]) {
            weatherType = 0;
        }
        // Weathers 0 and 1 are both dry and differ only in lightOn; only 2 is wet.
        if (weatherType == 0) {
            dry = true;
            wet = false;
            lightOn = true;
        } else if (weatherType == 1) {
            dry = true;
            wet = false;
            lightOn = false;
        } else if (weatherType == 2) {
            dry = false;
            wet = true;
            lightOn = false;
        }
    }

    /**
     * An exception at any step ends the try silently: fields already set keep their values, and
     * the background image mode is still applied after the catch.
     */
    public final void loadRace(int which) {
        World w = this;
        int i = which;
        w.frameDelta = 0;
        w.totalElapsed = 0;
        CameraRig.getOrCreateCamera();
        CameraRig.setMode(2);
        trackIndex = i;
        pitStopCount = 0;
        undamaged = true;
        lastPitLap = -1;
        achievementsUnlocked = 0;
        try {
            // Resources.load runs first because the background then reads
            // Resources.backgroundImage and skyColors for this track and weatherType.
            Resources.load(i, weatherType);
            background.setImage(Resources.backgroundImage);
            background.setColor(Resources.skyColors[i]);
            DataInputStream dIS = new DataInputStream(ResourceLoader
                    .openStream(trackFiles[i]));
            // track is assigned before the grid builders, which read track.sceneGraph.segments.
            TrackData data = TrackData.load(dIS);
            track = data;
            dIS.close();
            // Path 1 is the career. It uses raceMode 3 and the career grid, while every other
            // path uses raceMode 2 and the driver-order grid.
            if (CareerMenuScreen.selectedPath == 1) {
                raceLaps = RaceSettings.laps;
                RaceSettings.raceMode = 3;
                w.buildInitialGrid();
            } else {
                raceLaps = RaceSettings.laps;
                RaceSettings.raceMode = 2;
                w.buildGridByOrder();
            }
        } catch (Exception e) {
        }
        // 33 and 32 are the M3G REPEAT and BORDER modes, so the image tiles horizontally and the
        // area beyond it vertically takes the background colour.
        background.setImageMode(33, 32);
    }

    /**
     * Same loading as loadRace, but the grid holds only two cars: the player in slot 24 and one
     * rival in slot 0. achievementsUnlocked is left untouched here.
     */
    public final void startRace(int which) {
        World w = this;
        int i = which;
        w.frameDelta = 0;
        w.totalElapsed = 0;
        CameraRig.getOrCreateCamera();
        CameraRig.setMode(2);
        trackIndex = i;
        pitStopCount = 0;
        undamaged = true;
        lastPitLap = -1;
        try {
            Resources.load(i, weatherType);
            background.setImage(Resources.backgroundImage);
            background.setColor(Resources.skyColors[i]);
            DataInputStream dIS = new DataInputStream(ResourceLoader
                    .openStream(trackFiles[i]));
            track = TrackData.load(dIS);
            dIS.close();
            raceLaps = RaceSettings.laps;
            RaceSettings.raceMode = 2;
            float[] arr = new float[3];
            sprites = new SortedVector(new LaneOrder(raceLaps,
                    track.sceneGraph.segments.size(), 2));
            playerCar = new PlayerKart();
            TrackData.computeGridPosition(arr, 24);
            playerCar.setPosition(arr[0], 0.0f, arr[1]);
            playerCar.markerIndex = 0;
            // The render group is team times two plus driver; the career path takes team and
            // driver from Career instead of the selection screens.
            int group = (TeamSelectScreen.selectedIndex << 1)
                    + DriverSelectScreen.driverIndex;
            if (CareerMenuScreen.selectedPath == 1) {
                group = (Career.teamIndex << 1) + Career.driverIndex;
            }
            playerCar.setRenderGroup(group);
            // With group 7 the key is ID_SHORT_NAME_4_2, since 7 >> 1 is 3 and 7 & 1 is 1, each
            // plus one.
            playerCar.setLabel(Device.strings.get(OptionsScreen.languageIndex,
                    new StringBuffer().append("ID_SHORT_NAME_").append(
                            (group >> 1) + 1).append("_")
                            .append((group & 1) + 1)
                            .toString()));
            sprites.addElement(playerCar);
            // Here the player uses mesh variant 0 whatever the team, unlike the full grids, which
            // use carOrder.
            playerCar.setMeshVariant(0);
            CarPreset stats = Career.getPreset(0);
            float f = stats.attack;
            float f2 = stats.grip;
            rival = new AiRacer();
            rival.markerIndex = 1;
            String key = new StringBuffer().append("ID_SHORT_NAME_").append(1)
                    .append("_").append(2).toString();
            rival.setLabel(Device.strings.get(OptionsScreen.languageIndex, key));
            rival.setMeshVariant(1);
            rival.setRenderGroup(1);
            // The lone rival uses preset 0 lowered by 0.23 for attack and 0.07 for grip, and
            // starts at speed -0.3 from grid slot 0.
            rival.setSpeed(-0.3f);
            rival.setTopSpeed(-Career.blendAttack(f - 0.2f - 0.03f));
            rival.setAcceleration(Career.blendGrip(f2 - 0.07f));
            TrackData.computeGridPosition(arr, 0);
            rival.setOffset(arr[2]);
            rival.setPosition(arr[0], 0.0f, arr[1]);
            sprites.addElement(rival);
            hud = new TrackMap(1, Track.centerline);
            raceLaps = RaceSettings.laps;
        } catch (Exception e) {
        }
        background.setImageMode(33, 32);
    }

    public static void releaseRace() {
        // The pit stop is reset and the player, entity list, map and track are dropped; weather,
        // pitStopCount and the rival keep their values.
        pitStop.state = 0;
        playerCar = null;
        if (sprites != null) {
            sprites.removeAllElements();
        }
        sprites = null;
        hud = null;
        if (track != null) {
            track.release();
        }
        track = null;
    }

    /**
     * Requires track to still be loaded, because the grid builders read it. The countdown overlay
     * is shown last, after the grid and the tutorial have been reset. The trial counts it as a race
     * begun.
     */
    public final void restartRace() {
        Device.countRace();
        pitStopCount = 0;
        undamaged = true;
        lastPitLap = -1;
        totalElapsed = 0;
        pitStop.state = 0;
        achievementsUnlocked = 0;
        // Same path choice as loadRace, but the loaded track and resources are reused rather than
        // reloaded.
        if (CareerMenuScreen.selectedPath == 1) {
            raceLaps = RaceSettings.laps;
            RaceSettings.raceMode = 3;
            buildInitialGrid();
        } else {
            raceLaps = RaceSettings.laps;
            RaceSettings.raceMode = 2;
            buildGridByOrder();
        }
        if (TutorialScreen.tutorialActive > 0) {
            TutorialScreen.resetTutorial();
        }
        resetAndReplay();
    }

    /**
     * Builds a 24-car grid in team order: the player starts from grid slot 24, and the 23 rivals
     * take grid slots 0 to 22 in slot order, skipping the player's team slot, so slot 23 stays
     * empty.
     */
    private void buildGridByOrder() {
        float[] arr = new float[3];
        sprites = new SortedVector(new LaneOrder(raceLaps,
                track.sceneGraph.segments.size(), 2));
        playerCar = new PlayerKart();
        TrackData.computeGridPosition(arr, 24);
        playerCar.setPosition(arr[0], 0.0f, arr[1]);
        playerCar.markerIndex = 0;
        playerCar.setRenderGroup((TeamSelectScreen.selectedIndex << 1)
                + DriverSelectScreen.driverIndex);
        playerCar.setLabel(Device.strings.get(OptionsScreen.languageIndex,
                new StringBuffer().append("ID_SHORT_NAME_").append(
                        TeamSelectScreen.selectedIndex + 1).append("_")
                        .append(DriverSelectScreen.driverIndex + 1)
                        .toString()));
        sprites.addElement(playerCar);
        playerCar.setMeshVariant(carOrder[TeamSelectScreen.selectedIndex]);
        CarPreset stats = Career.getPreset(0);
        float f = stats.attack;
        float f2 = stats.grip;
        int meshVariant = 0;
        int gridSlot = 0;
        // Example: with the player on team 0, driver 1 (slot 1), slot 0 gets grid 0, slot 2 gets
        // grid 1, and slot 23 gets grid 22.
        for (int slot = 0; slot < 24; slot++) {
            if (slot != (TeamSelectScreen.selectedIndex << 1)
                    + DriverSelectScreen.driverIndex) {
                // variant 0 belongs to the player
                if (meshVariant == 0) {
                    meshVariant++;
                }
                AiRacer ai = new AiRacer();
                // Marker indices follow the slot, so they run 1 to 24 with a gap where the player's
                // slot is skipped.
                ai.markerIndex = slot + 1;
                int team = slot / 2;
                int seat = slot % 2;
                String key = new StringBuffer().append("ID_SHORT_NAME_").append(
                        team + 1).append("_").append(seat + 1).toString();
                ai.setLabel(Device.strings.get(OptionsScreen.languageIndex, key));
                // Rival mesh variants therefore run from 1 to 23 in slot order, independent of
                // carOrder.
                ai.setMeshVariant(meshVariant++);
                ai.setRenderGroup(slot);
                ai.setSpeed(0.0f);
                // Pace offsets are read by team slot, not grid position, so slot 0 loses 0.22 from
                // attack and slot 23 loses 0.9.
                ai.setTopSpeed(-Career.blendAttack(f - gridOffsetX[slot]));
                ai.setAcceleration(Career.blendGrip(f2 - gridOffsetY[slot]));
                TrackData.computeGridPosition(arr, gridSlot++);
                ai.setOffset(arr[2]);
                ai.setPosition(arr[0], 0.0f, arr[1]);
                sprites.addElement(ai);
            }
        }
        hud = new TrackMap(24, Track.centerline);
        raceLaps = RaceSettings.laps;
    }

    /**
     * Builds the full career grid: each of the 24 team slots gets one car, placed at the grid
     * position Career.findSlot returns for that slot, and the player takes the career team and
     * driver's slot.
     */
    private void buildGridByPosition() {
        pitStop.state = 0;
        float[] arr = new float[3];
        sprites = new SortedVector(new LaneOrder(raceLaps,
                track.sceneGraph.segments.size(), 2));
        int nextMarkerIndex = 1;
        for (int slot = 0; slot < 24; slot++) {
            // Team slot is team times two plus driver, the same encoding as the render group.
            if ((Career.teamIndex << 1) + Career.driverIndex == slot) {
                playerCar = new PlayerKart();
                playerCar.markerIndex = 0;
                playerCar.setRenderGroup(
                        (Career.teamIndex << 1) + Career.driverIndex);
                playerCar.setLabel(Device.strings
                        .get(OptionsScreen.languageIndex,
                                new StringBuffer().append(
                                        "ID_SHORT_NAME_").append(
                                        Career.teamIndex + 1)
                                        .append("_").append(
                                                Career.driverIndex + 1)
                                        .toString()));
                sprites.addElement(playerCar);
                playerCar.setMeshVariant(carOrder[Career.teamIndex]);
                // Unlike the other grids, the player starts from its own career grid position
                // rather than slot 24.
                TrackData.computeGridPosition(arr, Career.findSlot(slot));
                playerCar.setPosition(arr[0], 0.0f, arr[1]);
            } else {
                AiRacer ai = new AiRacer();
                int team = slot / 2;
                int seat = slot % 2;
                ai.setRenderGroup(slot);
                ai.setLabel(Device.strings
                        .get(OptionsScreen.languageIndex,
                                new StringBuffer().append(
                                        "ID_SHORT_NAME_").append(
                                        team + 1).append("_")
                                        .append(seat + 1)
                                        .toString()));
                // Rivals take consecutive marker indices from 1, with the player holding 0, so
                // there is no gap here.
                ai.markerIndex = nextMarkerIndex++;
                // Here rival mesh variants equal the team slot.
                ai.setMeshVariant(slot);
                CarPreset stats = Career.getPreset(0);
                float f = stats.attack;
                float f2 = stats.grip;
                ai.setSpeed(0.0f);
                // The grid position also indexes gridOffsetX and gridOffsetY, so findSlot must
                // return 0 to 23 for rivals, and pace follows grid position rather than team.
                int currentPos = Career.findSlot(slot);
                TrackData.computeGridPosition(arr, currentPos);
                ai.setOffset(arr[2]);
                ai.setPosition(arr[0], 0.0f, arr[1]);
                ai.setTopSpeed(-Career.blendAttack(
                        f - gridOffsetX[currentPos]));
                ai.setAcceleration(Career.blendGrip(
                        f2 - gridOffsetY[currentPos]));
                sprites.addElement(ai);
            }
        }
        hud = new TrackMap(24, Track.centerline);
        // The career grid overrides raceLaps, set from RaceSettings.laps, with 3.
        raceLaps = 3;
    }

    private void buildInitialGrid() {
        pitStop.state = 0;
        // On the first career run the player races alone from slot 24, with raceLaps 1 and a
        // one-entry map.
        if (Career.qualifying) {
            sprites = new SortedVector(new LaneOrder(1, track.sceneGraph.segments.size(), 2));
            playerCar = new PlayerKart();
            playerCar.markerIndex = 0;
            float[] arr = new float[3];
            TrackData.computeGridPosition(arr, 24);
            playerCar.setPosition(arr[0], 0.0f, arr[1]);
            playerCar.setRenderGroup((Career.teamIndex << 1) + Career.driverIndex);
            playerCar.setLabel(Device.strings.get(OptionsScreen.languageIndex,
                    new StringBuffer().append("ID_SHORT_NAME_").append(
                            Career.teamIndex + 1).append("_").append(
                            Career.driverIndex + 1).toString()));
            playerCar.setMeshVariant(carOrder[Career.teamIndex]);
            sprites.addElement(playerCar);
            raceLaps = 1;
            hud = new TrackMap(1, Track.centerline);
        } else {
            // Otherwise every car is placed by its career grid position.
            buildGridByPosition();
        }
    }

    /**
     * Adds one AiRacer to the existing list for each of the 23 team slots other than the career
     * player's, each on checkpoint 1 with a random total time, then sorts. sprites must already
     * exist, and the new entities get no position, mesh or speed here.
     */
    public static void scatterSprites(long minTime, long maxTime) {
        Random random = new Random();
        for (int i = 0; i < 24; i++) {
            int selected = (Career.teamIndex << 1) + Career.driverIndex;
            if (i != selected) {
                RaceEntity p = new AiRacer();
                int team = i / 2;
                int seat = i % 2;
                String key = new StringBuffer().append("ID_SHORT_NAME_").append(
                        team + 1).append("_").append(seat + 1).toString();
                p.setLabel(Device.strings.get(OptionsScreen.languageIndex, key));
                p.setRenderGroup(i);
                p.checkpointIndex = 1;
                // random time between the two bounds
                float n = random.nextFloat();
                // n weights minTime, so n = 0.25 with bounds 60000 and 80000 gives 0.25 * 60000 +
                // 0.75 * 80000 = 75000.
                p.totalTime = (long) (n * minTime + (1.0f - n) * maxTime);
                sprites.addElement(p);
            }
        }
        sprites.sort();
    }

    public final void resetAndReplay() {
        // Stops the race clock and shows a new countdown overlay; setOverlay stops the previous
        // overlay first.
        frameDelta = 0;
        totalElapsed = 0;
        running = false;
        setOverlay(new CountdownScreen(trackIndex));
    }

    public static boolean isWetRace() {
        return wet;
    }

    public static boolean isRainBanned(int track) {
        return rainBanned[track];
    }

    public static boolean isDry() {
        return dry;
    }

    /**
     * Acts only while running: it halts the player, starts the pit stop, counts it and switches
     * the camera to mode 6; render then drives the pit stop each frame while its state is
     * positive.
     */
    public static void advanceRace() {
        if (running) {
            playerCar.speed = 0.0f;
            pitStop.init();
            pitStopCount += 1;
            CameraRig.setMode(6);
        }
    }

    /**
     * Every entity that has not reached raceLaps checkpoints is charged a time per missing
     * checkpoint and is then marked as complete.
     */
    public static boolean rescheduleSprites() {
        sprites.sort();
        Random rng = new Random();
        // Picks the track whose Career.prizeMoney entry is the base of the per-checkpoint charge.
        int i = TrackSelectScreen.selectedIndex;
        if (CareerMenuScreen.selectedPath == 1) {
            i = Career.currentIndex;
            // As in rollWeather, a negative Career.currentIndex is clamped to 0.
            if (i < 0) {
                i = 0;
            }
        }
        for (int idx = 0; idx < sprites.size(); idx++) {
            RaceEntity p = (RaceEntity) sprites.elementAt(idx);
            if (p.checkpointIndex < raceLaps) {
                // Example: raceLaps 3 and checkpoint 1 give diff 2, so the entity gains twice
                // prizeMoney[i] plus a random amount below 20000.
                int diff = raceLaps - p.checkpointIndex;
                long prize = Career.prizeMoney[i]
                        + (long) (rng.nextFloat() * 20000.0f);
                p.totalTime += diff * prize;
                p.frameTime = 0;
                p.checkpointIndex = (byte) raceLaps;
            }
        }
        // Sorting again lets the charged times set the final order.
        sprites.sort();
        return true;
    }

    public static boolean rescheduleSpritesKeepPlayer() {
        sprites.sort();
        RaceEntity p = playerCar;
        // The player's count is saved before the loop, which would otherwise overwrite it with
        // raceLaps.
        int lap = p.checkpointIndex;
        Random rng = new Random();
        int i = TrackSelectScreen.selectedIndex;
        if (CareerMenuScreen.selectedPath == 1) {
            i = Career.currentIndex;
            // As in rollWeather, a negative Career.currentIndex is clamped to 0.
            if (i < 0) {
                i = 0;
            }
        }
        for (int idx = 0; idx < sprites.size(); idx++) {
            RaceEntity r = (RaceEntity) sprites.elementAt(idx);
            if (r.checkpointIndex < raceLaps) {
                int diff = raceLaps - r.checkpointIndex;
                long prize = Career.prizeMoney[i]
                        + (long) (rng.nextFloat() * 20000.0f);
                r.totalTime += diff * prize;
                r.frameTime = 0;
                r.checkpointIndex = (byte) raceLaps;
            }
        }
        // After the loop, the player's time is replaced by 99999999 and its checkpoint restored,
        // which overrides any charge the loop gave it.
        p.totalTime = 99999999L;
        p.checkpointIndex = lap;
        sprites.sort();
        return true;
    }

    /**
     * frameDelta is in milliseconds. Entity simulation, the camera and the overlay advance only
     * when DebugOptions.enableUpdate is set, but tutorial time advances regardless.
     */
    public final void update() {
        if (initialized) {
            totalElapsed += frameDelta;
            if (DebugOptions.enableUpdate) {
                // Each pass repeats a full step with the same frameDelta, and the loop runs while
                // pass < timeScale, so 1.0 gives one pass, 1.5 gives two and 0 gives none.
                for (int pass = 0; pass < timeScale; pass++) {
                    float f = frameDelta / 1000.0f;
                    // Sorting each pass keeps the list order current before the entities tick.
                    sprites.sort();
                    for (int idx = 0; idx < sprites.size(); idx++) {
                        RaceEntity p = (RaceEntity) sprites
                                .elementAt(idx);
                        if (running) {
                            // Frame time accrues only while running, but tick runs either way, so
                            // entities still move while running is false.
                            p.addFrameTime((long) (f * 1000.0f));
                        }
                        p.tick(f);
                    }
                    // The cast holds because every grid builder here makes playerCar a PlayerKart.
                    PlayerKart pp = (PlayerKart) playerCar;
                    if (TutorialScreen.tutorialActive == 0
                            && pp.isDestroyed()) {
                        // Outside the tutorial, a destroyed kart pauses the device and opens the
                        // race menu with no owner.
                        Device.getInstance().pause();
                        RaceMenuScreen rm = new RaceMenuScreen();
                        rm.setOwner(null);
                        ScreenManager.show(rm);
                    }
                }
                // The camera and overlay advance once per update, not once per pass.
                CameraRig.advanceTime(frameDelta / 1000.0f);
                GameCallback cb = overlay;
                if (cb != null) {
                    cb.onTick(frameDelta / 1000.0f);
                }
                CameraRig.updateCamera();
            }
            if (TutorialScreen.tutorialActive > 0) {
                TutorialScreen.tickTime(frameDelta);
            }
        }
    }

    public final void render() {
        try {
            Graphics3D g3d = Graphics3D.getInstance();
            g3d.setCamera(CameraRig.getCamera(), CameraRig.getTransform());
            g3d.bindTarget(Painter.getGraphics(), true, 0);
            // background: 0 plain colour, 1 image plus backdrop mesh, 2 image, 3 image scrolled by camera yaw
            if (DetailSettings.backgroundMode == 0) {
                background.setColor(Resources.skyColors[trackIndex]);
                background.setImage(null);
                g3d.clear(background);
            } else if (DetailSettings.backgroundMode == 2) {
                background.setImage(Resources.backgroundImage);
                background.setImageMode(33, 32);
                g3d.clear(background);
            } else if (DetailSettings.backgroundMode == 1) {
                background.setImage(Resources.backgroundImage);
                background.setImageMode(33, 32);
                g3d.clear(background);
                identityTransform.setIdentity();
                g3d.render(Resources.backdrops[backdropIndex[trackIndex]], identityTransform);
            } else if (DetailSettings.backgroundMode == 3) {
                background.setColor(Resources.skyColors[trackIndex]);
                background.setImage(Resources.backgroundImage);
                background.setImageMode(33, 32);
                // The crop x follows the camera yaw: a yaw of 30 starts the crop 120 pixels in,
                // over a screen-wide, 320-high window.
                background.setCrop(
                        (int) (4.0f * CameraRig.getYaw()), 0, Device.screenWidth, 320);
                g3d.clear(background);
            }
            g3d.setViewport(0, 0, Device.screenWidth, Device.screenHeight);
            if (DebugOptions.drawScene) {
                track.render(g3d);
                for (int i = 0; i < sprites.size(); i++) {
                    RaceEntity p = (RaceEntity) sprites.elementAt(i);
                    // In camera mode 1 the player's own car is not drawn.
                    if (p != playerCar
                             || CameraRig.getMode() != 1) {
                        p.render(g3d);
                    }
                }
            }
            g3d.releaseTarget();
            if (DebugOptions.drawOverlay) {
                // Flares need all of the following: no menu, the player on checkpoint 0, segmentIndex
                // below 4, a flare track, and weather 0.
                if (ScreenManager.getCurrent() == null
                        && playerCar.checkpointIndex == 0 && playerCar.segmentIndex < 4
                        && Resources.flareTracks[trackIndex] && lightOn) {
                    LensFlare.drawFlares();
                }
                // While a menu is shown, every second row is drawn black to darken the scene, and
                // a 23-pixel black strip is filled along the bottom.
                if (ScreenManager.getCurrent() != null) {
                    Painter.setColor(0);
                    for (int yy = 0; yy < Device.screenHeight; yy += 2) {
                        Painter.drawLine(0, yy, Device.screenWidth, yy);
                    }
                }
                if (ScreenManager.getCurrent() != null) {
                    Painter.setColor(0);
                    Painter.fillRect(0,
                            Device.screenHeight - 23, Device.screenWidth,
                            23);
                }
            }
            // onPause is called on the overlay on every rendered frame while drawOverlay is set,
            // after the 3D target has been released.
            if (overlay != null && DebugOptions.drawOverlay) {
                overlay.onPause();
            }
            // The && means pitStop.update only runs once the pit stop has started. When it returns
            // 0, the player is stopped and respawned.
            if (pitStop.state > 0 && pitStop.update(frameDelta) == 0) {
                playerCar.speed = 0.0f;
                playerCar.onRespawn();
            }
            DebugOptions.drawDebug();
        } catch (Exception e) {
            // A failure between bindTarget and releaseTarget must not leave the target bound.
            Graphics3D.getInstance().releaseTarget();
        }
    }

    static {
        new SortedVector(new FixedOrder());
        raceLaps = 0;
        pitStop = new PitStop();
        pitStopCount = 0;
        lastPitLap = -1;
        undamaged = true;
        achievementsUnlocked = 0;
        carOrder = new int[] { 5, 3, 11, 4, 6, 10, 0, 7, 8, 2, 1, 9 };
        trackFiles = new String[] { "/australia.be", "/malaysia.be",
                "/china.be", "/turkey.be", "/spain.be",
                "/monaco.be", "/canada.be", "/valencia.be",
                "/silverstone.be", "/nurburgring.be",
                "/budapest.be", "/belgium.be", "/monza.be",
                "/singapore.be", "/japan.be", "/korea.be",
                "/india.be", "/abuDhabi.be", "/brasil.be" };
        // Only index 13, the /singapore.be track, is barred from rain.
        rainBanned = new boolean[] { false, false, false, false, false, false,
                false, false, false, false, false, false,
                false, true, false, false, false, false, false };
        // Tracks 0 to 4 use backdrop 0, tracks 5 to 10 use backdrop 2, and tracks 11 to 18 use
        // backdrop 1.
        backdropIndex = new int[] { 0, 0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 1,
                1, 1, 1, 1, 1, 1, 1 };
    }
}
