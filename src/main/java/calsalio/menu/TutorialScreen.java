/*
 * Runs the in-race tutorial through static state and shows each step's message as a dialog.
 * tickTime counts time in the current step and, once the limit passes outside a pit stop, pauses
 * the game and opens a TutorialScreen with the step text or its failure text. completeStep and
 * markPart1 to markPart3 record that the player did what a step asks. onConfirm resumes play,
 * advances past completed steps, prepares the car and, at step 5, ends the tutorial by opening
 * team select or the career menu.
 */
package calsalio.menu;

import calsalio.core.Device;
import calsalio.race.CameraRig;
import calsalio.race.PlayerKart;
import calsalio.race.RaceScene;
import calsalio.race.Track;
import calsalio.race.TrackPoint;
import calsalio.system.Layout;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;
import calsalio.ui.ScreenManager;

public final class TutorialScreen
        extends calsalio.ui.Dialog {
    /**
     * Non-zero while the tutorial runs; AchievementStore.unlock refuses to unlock anything
     * meanwhile.
     */
    public static int tutorialActive = 1;
    private static int elapsedTime = 0;
    /**
     * Index of the current message; text keys use step + 1.
     */
    public static int step = 0;
    /**
     * Step whose message was last confirmed, or -1 before any.
     */
    private static int lastStep = -1;
    private static int failCount = 0;
    /**
     * Bits for the three parts of step 1; all three set (7) complete it.
     */
    private static int completedMask = 0;
    /**
     * Steps 0 and 1 have limit 0, so their message pops up on the first tick that adds time.
     */
    private static int[] stepTimeLimits = {0, 0, 10000, 10000, 10000, 10000, 10000, 10000};
    /**
     * Step 0 starts completed, so confirming its message goes straight on to step 1.
     */
    private static int[] stepCompleted = {1, 0, 0, 0, 0, 0, 0, 0};

    public static void markPart1() {
        if (step == 1) {
            completedMask |= 1;
        }
        // completeStep(1) acts only after step 1's message was confirmed; bits set before that
        // stay in the mask and complete the step on a later mark.
        if (completedMask == 7) {
            completeStep(1);
        }
    }

    public static void markPart2() {
        if (step == 1) {
            completedMask |= 2;
        }
        if (completedMask == 7) {
            completeStep(1);
        }
    }

    public static void markPart3() {
        if (step == 1) {
            completedMask |= 4;
        }
        if (completedMask == 7) {
            completeStep(1);
        }
    }

    public static void resetTutorial() {
        step = 0;
        lastStep = -1;
        elapsedTime = 0;
        completedMask = 0;
        stepCompleted = new int[]{1, 0, 0, 0, 0, 0, 0, 0};
    }

    public static void tickTime(int dt) {
        // From step 6 on, the clock no longer runs.
        if (step >= 6) {
            return;
        }
        elapsedTime += dt;
        int limit = stepTimeLimits[step];
        // Once a step's message has been confirmed, the player gets 10000 before the failure text
        // appears.
        if (lastStep == step) {
            limit = 10000;
        }
        // Time running out never opens a dialog during a pit stop.
        if (RaceScene.pitStop.state != 0 || elapsedTime <= limit) {
            return;
        }
        // A repeat popup for the same step counts as a failure and selects the failed text; the
        // first popup of a step resets failCount.
        if (step == lastStep) {
            ++failCount;
        } else {
            failCount = 0;
        }
        Device.getGameState().pause();
        ScreenManager.show(new TutorialScreen());
    }

    public static void completeStep(int n) {
        // Only the current step can complete, and only after its message was confirmed; e.g.
        // completeStep(2) while step is 3 does nothing. Reaching step 5 takes 2000 off the clock,
        // so its popup comes sooner.
        if (lastStep != n || step != n) {
            return;
        }
        stepCompleted[step] = 1;
        if (++step == 5) {
            elapsedTime -= 2000;
        }
    }

    public TutorialScreen() {
        super(Layout.marginX, Layout.marginY, Device.width - 2 * Layout.marginX, Layout.height, true, null);
        this.setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, null, null);
        this.layout();
        Device.strings.getString(OptionsScreen.languageIndex, "ID_TUTORIAL_WND_HEADER");
        // Example: step 2 gives "ID_TUTORIAL_INDEX_3", or "ID_TUTORIAL_FAILED_INDEX_3" after a
        // failure.
        if (failCount == 0) {
            this.setText(Device.strings.getString(OptionsScreen.languageIndex, new StringBuffer().append("ID_TUTORIAL_INDEX_").append(step + 1).toString()));
        } else {
            this.setText(Device.strings.getString(OptionsScreen.languageIndex, new StringBuffer().append("ID_TUTORIAL_FAILED_INDEX_").append(step + 1).toString()));
        }
        // Place the cars on the track for the steps that need a prepared situation
        switch (step) {
            // Puts the player on the centreline point 14 before the end, facing heading 0 with a
            // small speed.
            case 4: {
                int lastIdx = Track.centerline.size();
                TrackPoint pointOfRespawn = (TrackPoint) Track.centerline.elementAt(lastIdx - 14);
                RaceScene.getPlayerCar().setPosition(pointOfRespawn.position[0], 0.0f, pointOfRespawn.position[2]);
                RaceScene.getPlayerCar().resetHeading(0.0f);
                RaceScene.getPlayerCar().setSpeed(-0.3f);
                CameraRig.resetYaw(0.0f);
                break;
            }
            // Puts the player on the first centreline point and the rival on the second with
            // centerIndex 2, both with checkpointIndex -1.
            case 2: {
                TrackPoint pointOfRespawn = (TrackPoint) Track.centerline.elementAt(0);
                RaceScene.getPlayerCar().setPosition(pointOfRespawn.position[0], 0.0f, pointOfRespawn.position[2]);
                RaceScene.getPlayerCar().resetHeading(0.0f);
                RaceScene.getPlayerCar().setSpeed(-0.1f);
                RaceScene.getPlayerCar().checkpointIndex = -1;
                pointOfRespawn = (TrackPoint) Track.centerline.elementAt(1);
                RaceScene.getRival().setPosition(pointOfRespawn.position[0], 0.0f, pointOfRespawn.position[2]);
                RaceScene.getRival().centerIndex = 2;
                RaceScene.getRival().resetHeading(0.0f);
                RaceScene.getRival().setSpeed(-0.0f);
                RaceScene.getRival().checkpointIndex = -1;
                CameraRig.resetYaw(0.0f);
            }
        }
    }

    public final boolean onConfirm() {
        Device.getGameState().resume();
        ScreenManager.show(null);
        lastStep = step;
        // The step advances only if its completion was recorded; otherwise the same message
        // returns with failure text when time runs out again.
        if (stepCompleted[step] > 0) {
            ++step;
        }
        PlayerKart playerCar = (PlayerKart) RaceScene.getPlayerCar();
        // Prepares the car for the step about to start.
        if (step == 2) {
            playerCar.resetCharges();
        } else if (step == 3) {
            playerCar.onRespawn();
        } else if (step == 4) {
            playerCar.resetHealthToHalf(50.0f);
        } else if (step == 5) {
            tutorialActive = 0;
            Device.getGameState().mode = 3;
            if (CareerMenuScreen.selectedPath == 2) {
                ScreenManager.show(new TeamSelectScreen(0));
            } else {
                ScreenManager.show(new CareerMenuScreen());
            }
        }
        // Each confirmation restarts the step clock.
        elapsedTime = 0;
        return true;
    }
}
