/*
 * Keeps the game's runtime state in static fields and drives every frame. init builds the sound,
 * texts, fonts, settings, career and achievements, then shows the sound question. After that,
 * Application calls update once a frame. update drains the input queue, sends each event to the
 * screen on top or, in mode 4, to the GameLoop, and tracks the trial limits. It then steps and
 * paints the race and the screen and sleeps to hold about 40 ms a frame. Many fields and getters
 * are aliases: the five getters return the one GameLoop, and the sound, text and font fields each
 * share one object.
 */
package calsalio.core;

import calsalio.graphics.Painter;
import calsalio.menu.AbortGameScreen;
import calsalio.menu.AchievementBar;
import calsalio.menu.AchievementStore;
import calsalio.menu.Career;
import calsalio.menu.DebugOptions;
import calsalio.menu.GameLoop;
import calsalio.menu.MainMenuScreen;
import calsalio.menu.LoadingSplashScreen;
import calsalio.menu.SoundQuestionScreen;
import calsalio.menu.TrialExpiredScreen;
import calsalio.race.Resources;
import calsalio.race.World;
import calsalio.system.Application;
import calsalio.system.GameView;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;
import calsalio.system.SoundManager;
import calsalio.ui.ScreenManager;

/**
 * The runtime: screen size, the one game loop, sound, texts and fonts, input and the main loop
 * that Application.run calls once a frame.
 */
public class Device {
    /**
     * Application sets width and height before init, and init copies them into screenWidth and
     * screenHeight, which the layout code reads.
     */
    public static int width;
    public static int height;
    public static int screenWidth;
    public static int screenHeight;

    /**
     * init sets this to true; quitApp and onDestroy set it back to false.
     */
    public static boolean running = false;
    public static boolean initDone = false;

    // This build is the trial; only a test may change it.
    public static boolean demo = true;
    /**
     * update recomputes this every frame from the two limits, and trialSpent reads it.
     */
    public static boolean trialExpired = false;
    public static boolean showUpsell = false;
    /**
     * init reads both from application properties, and showUpsell is true only when Upsell-URL is
     * present.
     */
    public static String fullVersionUrl = "";
    public static String upsellUrl = null;
    // -1 means not yet set. LoadingSplashScreen reads them from the descriptor, OptionsScreen saves them.
    public static int demoTimeLimit = -1;
    public static int demoGameLimit = -1;
    /**
     * These flags switch each limit on: update counts the time down and countRace counts the races
     * down only while the matching flag is true.
     */
    public static boolean timeLimitReached = false;
    public static boolean gameLimitReached = false;

    public static boolean touchSupported = false;
    public static boolean touchScreen = false;
    public static boolean touchControls = false;
    public static boolean shadowsOn = true;
    public static boolean languageSwitchable = true;
    public static int actionKey = -6;
    public static int menuKey = -7;

    /** Duration of the last frame in ms. */
    public static long frameTime = 0;

    /**
     * init assigns one SoundManager to all four names.
     */
    public static SoundManager sound, soundManager, music, audio;
    /**
     * All three names hold the single shared TextTable instance, so a reload is seen through each
     * of them.
     */
    public static TextTable texts, strings, resources;
    /**
     * init sets every one of these names to fonts[0], the light font.
     */
    public static GameFont font, defaultFont, textFont, textFormatter, localizer, digits, formatter, textEncoder;
    public static AchievementStore achievements;
    public static AchievementBar bar;

    /** Loads the race HUD data; RaceLoadingScreen loads it for each race, a language change reloads it. */
    public static final Device loader = new Device();

    /**
     * Index 0 is light and index 1 is dark; init creates them, so getFont must not run before
     * init.
     */
    private static GameFont[] fonts;
    /**
     * Created when the class loads; every game-state getter below returns this same object.
     */
    private static GameLoop game = new GameLoop();
    private static long lastFrame = 0;
    /**
     * Starts at 3 so that the first frame in mode 4 counts as a race begun.
     */
    private static int lastMode = 3;
    /**
     * Guards against re-entry: update is called again from inside GameLoop.update during a frame.
     */
    private static boolean inFrame = false;
    /**
     * Makes onDestroy run its body once only.
     */
    private static boolean destroyed = false;

    public static GameLoop getInstance() {
        return game;
    }

    public static GameLoop getGameState() {
        return game;
    }

    public static GameLoop state() {
        return game;
    }

    public static GameLoop career() {
        return game;
    }

    public static GameLoop getProfile() {
        return game;
    }

    /**
     * Accepts index 0 or 1 only.
     */
    public static GameFont getFont(int i) {
        return fonts[i];
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * The four controls read the held state of the canvas direction keys: left and right steer,
     * down brakes and up boosts.
     */
    public static boolean steerLeft() {
        return Application.view.isLeftHeld();
    }

    public static boolean steerRight() {
        return Application.view.isRightHeld();
    }

    public static boolean brakeHeld() {
        return Application.view.isDownHeld();
    }

    public static boolean boostHeld() {
        return Application.view.isUpHeld();
    }

    /**
     * A width of exactly 240 counts as neither large nor small.
     */
    public static boolean isLargeScreen() {
        return screenWidth > 240;
    }

    public static boolean isSmallScreen() {
        return screenWidth < 240;
    }

    /**
     * Runs after Application has set width and height and bound the Painter. Shows the sound
     * question first.
     */
    public static void init() {
        screenWidth = width;
        screenHeight = height;
        // All three touch flags follow touchSupported, so it must be set before init.
        touchScreen = touchControls = touchSupported;
        running = true;
        sound = soundManager = music = audio = new SoundManager();
        sound.checkMixingSupport();
        // Loads English as the fallback together with OptionsScreen.languageIndex as it stands at
        // this point.
        texts = strings = resources = TextTable.load("/gameTexts.EEE", OptionsScreen.languageIndex);
        fonts = new GameFont[] {new GameFont(0), new GameFont(1)};
        font = defaultFont = textFont = textFormatter = localizer = digits = formatter = textEncoder = fonts[0];
        // Settings first: they restore the volume and the demo limits that the next steps use.
        OptionsScreen.loadSettings();
        Career.reset();
        MenuImages.loadImages();
        achievements = new AchievementStore();
        achievements.load();
        bar = new AchievementBar();
        fullVersionUrl = Application.getInstance().getString("Full-Version-URL", "");
        upsellUrl = Application.getInstance().getString("Upsell-URL", null);
        showUpsell = upsellUrl != null;
        // Starting the clock here makes the first frameTime the gap between init and the first
        // frame.
        lastFrame = now();
        initDone = true;
        ScreenManager.show(new SoundQuestionScreen(null, texts.lookup(OptionsScreen.languageIndex, "ID_SOUND_QUESTION"), 0, null, 0, 0L));
    }

    /**
     * One frame: input, the race, the current screen, the achievement bar, then the flush and the
     * wait for the next frame. GameLoop.update calls this for each simulation step while a frame
     * runs; those calls return at once.
     */
    public static void update() {
        if (inFrame) {
            return;
        }
        inFrame = true;
        // Read once, so frameTime and the sleep at the end both measure from the same instant.
        long start = now();
        try {
            GameView view = Application.view;
            if (!initDone) {
                // Resumed after a pause: rebind the canvas graphics and restart the frame clock.
                Painter.setGraphics(view.getCanvasGraphics());
                lastFrame = start;
                initDone = true;
            }
            // For example, a start of 1040 and a lastFrame of 1000 give a frameTime of 40 ms and a
            // dt of 0.04 s.
            frameTime = start - lastFrame;
            lastFrame = start;
            float dt = frameTime / 1000.0F;

            int[] ev;
            // Drains every queued event before the simulation steps.
            while ((ev = Application.view.nextEvent()) != null) {
                // Read again for each event, so a screen change made by one event sends the next
                // event to the new screen.
                ScreenManager current = ScreenManager.getCurrent();
                if (ev[0] == 0) {
                    ResourceLoader key = new ResourceLoader();
                    key.pressed = ev[1] != 0;
                    // A key that has a game action is passed on as that action; any other key
                    // keeps its raw code.
                    key.keyCode = view.getGameAction(ev[2]) != 0 ? view.getGameAction(ev[2]) : ev[2];
                    if (key.pressed) {
                        // Debug handling sees the raw code, and only on a press.
                        DebugOptions.handleKey(ev[2]);
                    }
                    // A screen on top takes all input; the race gets input only in mode 4 with no
                    // screen, and any other mode drops the event.
                    if (current != null) {
                        current.dispatchKey(key);
                    } else if (game.mode == 4) {
                        game.onKey(key);
                    }
                } else {
                    PointerEvent touch = new PointerEvent();
                    touch.pressed = ev[1] != 0;
                    touch.x = ev[2];
                    touch.y = ev[3];
                    if (current != null) {
                        current.dispatchPointer(touch);
                    } else if (game.mode == 4) {
                        game.onTouch(touch);
                    }
                }
            }

            // The trial counts each race begun from the menus and the time the race clock runs;
            // the counters are saved when a race begins and when it ends.
            if (game.mode == 4 && lastMode != 4) {
                countRace();
            } else if (game.mode != 4 && lastMode == 4) {
                OptionsScreen.saveSettings();
            }
            lastMode = game.mode;
            if (game.mode == 4 && timeLimitReached && World.running && !game.isPaused()) {
                // demoTimeLimit is in milliseconds: 1000 left and a 40 ms frame leave 960.
                demoTimeLimit -= (int) frameTime;
                // Never back to -1, which would read as "not set" on the next start. The seconds
                // run out: the race ends and the trial-expired screen shows.
                if (demoTimeLimit <= 0) {
                    demoTimeLimit = 0;
                    trialExpired = true;
                    trialSpent();
                }
            }
            // The trial is expired when either enabled limit has reached 0.
            trialExpired = timeLimitReached && demoTimeLimit <= 0 || gameLimitReached && demoGameLimit <= 0;

            // The race steps before the screen, and later paints before the screen, so a screen
            // always draws over the race.
            if (game.mode == 4) {
                game.update(dt);
            }
            if (ScreenManager.getCurrent() != null) {
                ScreenManager.getCurrent().update(dt);
            } else if (game.mode == 3) {
                ScreenManager.show(new MainMenuScreen());
            }

            // The clip is reset to the full screen each frame so that a clip left over from
            // earlier drawing does not cut this frame.
            Painter.setClipRect(0, 0, screenWidth, screenHeight);
            if (game.mode == 4) {
                game.render();
            }
            if (ScreenManager.getCurrent() != null) {
                ScreenManager.getCurrent().paintScreen();
            }
            if (bar != null) {
                bar.update();
            }
            Painter.refreshScreen();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        inFrame = false;
        // about 25 frames a second
        try {
            // A frame that took 15 ms sleeps 25 ms; one that took 50 ms still sleeps 1 ms.
            Thread.sleep(Math.max(1, 40 - (now() - start)));
        } catch (InterruptedException e) {
        }
    }

    /**
     * Counts a race begun as one of the trial's races and saves the counters. update counts one
     * begun from the menus, World.restartRace one begun again.
     */
    public static void countRace() {
        // The count stops at 0 and never goes negative.
        if (gameLimitReached && demoGameLimit > 0) {
            --demoGameLimit;
        }
        OptionsScreen.saveSettings();
    }

    /**
     * Race again and Restart ask this before a race begins. With the trial spent, a running race
     * ends as leaving it from the pause menu ends it, and the trial-expired screen shows instead.
     */
    public static boolean trialSpent() {
        // Returns false outside the trial build or while the trial still has races or time left.
        if (!demo || !trialExpired) {
            return false;
        }
        if (game.mode == 4) {
            AbortGameScreen.endRace();
        }
        ScreenManager.show(new TrialExpiredScreen());
        return true;
    }

    public static void preUpdate() {
    }

    public static void postUpdate() {
    }

    /**
     * A race without a screen on top is suspended with the pause menu, as on hideNotify.
     */
    public static void onPause() {
        // Music stops in every case, whether or not the race was suspended.
        if (game.mode != 3 && ScreenManager.getCurrent() == null) {
            game.startNewGame();
        }
        if (sound != null) {
            sound.stopMusic();
        }
    }

    /**
     * Saves and releases the sound. destroyApp and the end of Application.run both call it; the
     * second call does nothing.
     */
    public static void onDestroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        running = false;
        // Settings, achievements and the career are saved before the sound is released.
        save();
        sound.releaseAll();
    }

    public static void quitApp() {
        running = false;
    }

    /** After the splash images: the loading splash. */
    public static void startApp() {
        ScreenManager.show(new LoadingSplashScreen());
    }

    /** Runs on the loading splash's second frame. */
    public static void finishLoading() {
        // All of the loading work is the Resources.reset call in load.
        loader.load();
    }

    /** After the loading splash: the main menu (it creates the race scene) and the saved career. */
    public static void startSession() {
        ScreenManager.show(new MainMenuScreen());
        Career.load();
    }

    /**
     * Unlike startSession, this does not reload the saved career.
     */
    public static void resetGame() {
        ScreenManager.show(new MainMenuScreen());
    }

    public static void openMainMenu() {
        ScreenManager.show(new MainMenuScreen());
    }

    /**
     * Saves the settings first, then the achievements, then the career.
     */
    public static void save() {
        OptionsScreen.saveSettings();
        achievements.save();
        Career.save();
    }

    /**
     * The race assets: HUD icons, the wrapped pit stop text, lens flares, the kart shadow and the
     * HUD sprites.
     */
    public final void load() {
        Resources.reset();
    }

    public final void loadAll() {
        load();
    }
}
