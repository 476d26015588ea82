/*
 * Runs as the kart control once a race is over, with its work split across onStart, onTick and
 * onStop. onStart reads the chosen menu path, the career state and the first three entries of
 * RaceScene.sprites to pick which achievement ids to unlock, then zeroes the timer that onTick
 * counts up. onTick chooses the next screen from the tutorial flag, the race mode and the
 * qualifying flag, and sets Device mode 3 before each ScreenManager.setScreen call. onStop only
 * restores the time scale to 1.
 */
package calsalio.race;

import calsalio.core.Device;
import calsalio.ui.ScreenManager;
import calsalio.menu.Career;
import calsalio.menu.DriverSelectScreen;
import calsalio.menu.TeamSelectScreen;
import calsalio.menu.CareerMenuScreen;
import calsalio.menu.RaceSummaryScreen;
import calsalio.menu.QualifyingSummaryScreen;
import calsalio.menu.TutorialScreen;

/**
 * At race end it adds rewards to achievementsUnlocked, then waits 4 s of unpaused time before
 * leaving for the next screen.
 */
public final class GameLogicState implements KartControl {

    /**
     * Seconds of unpaused time since the last onStart.
     */
    private float elapsed = 0.0f;

    public final void onStart() {
        // Only race modes 2 and 3 reset the time scale here; onStop resets it for all.
        if (RaceSettings.raceMode == 3 || RaceSettings.raceMode == 2) {
            RaceScene.timeScale = 1.0f;
        }
        if (CareerMenuScreen.selectedPath == 1) {
            // Career rewards are skipped in qualifying and while a tutorial is active.
            if (!Career.qualifying &&  TutorialScreen.tutorialActive == 0) {
                // The result of each unlock call is summed into RaceScene.achievementsUnlocked.
                RaceScene.achievementsUnlocked += Device.achievements.unlock(2);
                if (Career.currentIndex == 18) {
                    RaceScene.achievementsUnlocked += Device.achievements.unlock(7);
                }
                // Requires the player car to be a PlayerKart, otherwise this cast throws.
                PlayerKart kart = (PlayerKart) RaceScene.getPlayerCar();
                // Id 16 is unlocked for finishing with under 75 percent health, for example at
                // 74.9.
                if (kart.getHealthPercent() < 75.0f) {
                    RaceScene.achievementsUnlocked += Device.achievements.unlock(16);
                }
                RaceEntity st1 = (RaceEntity) RaceScene.sprites.elementAt(0);
                // For example, team 3 with driver 1 gives group 7. It is matched against the
                // entities at sprites indices 0, 1 and 2.
                int renderGroup = (Career.teamIndex << 1) + Career.driverIndex;
                if (st1.getRenderGroup() == renderGroup) {
                    // A match at index 0 bumps the levelDone count for the current career index
                    // and unlocks id 10.
                    Career.levelDone[Career.currentIndex] = Career.levelDone[Career.currentIndex] + 1;
                    RaceScene.achievementsUnlocked += Device.achievements.unlock(10);
                    // Index 17 takes a branch that skips the wet-race and season checks.
                    if (Career.currentIndex == 17) {
                        RaceScene.achievementsUnlocked += Device.achievements.unlock(17);
                    } else {
                        if (RaceScene.isWetRace()) {
                            RaceScene.achievementsUnlocked += Device.achievements.unlock(15);
                        }
                        if (Career.isSeasonComplete()) {
                            RaceScene.achievementsUnlocked += Device.achievements.unlock(19);
                        }
                    }
                    if (RaceScene.undamaged) {
                        RaceScene.achievementsUnlocked += Device.achievements.unlock(3);
                    }
                } else {
                    // Reached only when index 0 does not match, so a run unlocks id 10 or id 9,
                    // never both; matches at index 1 and at index 2 both give 9.
                    RaceEntity st2 = (RaceEntity) RaceScene.sprites.elementAt(1);
                    if (st2.getRenderGroup() == renderGroup) {
                        RaceScene.achievementsUnlocked += Device.achievements.unlock(9);
                    } else {
                        RaceEntity st3 = (RaceEntity) RaceScene.sprites.elementAt(2);
                        if (st3.getRenderGroup() == renderGroup) {
                            RaceScene.achievementsUnlocked += Device.achievements.unlock(9);
                        }
                    }
                }
            }
        } else if (CareerMenuScreen.selectedPath == 2) {
            if (TutorialScreen.tutorialActive == 0) {
                RaceScene.achievementsUnlocked += Device.achievements.unlock(20);
                RaceEntity st1 = (RaceEntity) RaceScene.sprites.elementAt(0);
                // Same formula as the career path, since the shift by 1 equals multiplying by 2,
                // but the team and driver come from the selection screens.
                int renderGroup = 2 * TeamSelectScreen.selectedIndex + DriverSelectScreen.driverIndex;
                if (st1.getRenderGroup() == renderGroup) {
                    RaceScene.achievementsUnlocked += Device.achievements.unlock(6);
                }
            }
        }
        // Zeroed last, so the wait in onTick counts from the end of reward handling.
        elapsed = 0.0f;
    }

    public final void onStop() {
        RaceScene.timeScale = 1.0f;
    }

    public final void onTick(float dt) {
        // Returns before adding dt, so paused frames do not count toward the wait.
        if (Device.getInstance().isPaused()) {
            return;
        }
        this.elapsed += dt;
        // At exactly 4.0 seconds it still waits. Time keeps accumulating while Device.bar is
        // active, so the screen changes on the first tick after the bar goes inactive.
        if (elapsed <= 4.0f || Device.bar.isActive()) {
            return;
        }
        // Runs before any screen change, whichever branch follows.
        RaceScene.rescheduleSprites();
        for (int idx = 0; idx < RaceScene.sprites.size(); idx++) {
          RaceScene.sprites.elementAt(idx);
        }
        if (TutorialScreen.tutorialActive > 0) {
            // Cleared before leaving, so a later onStart grants rewards again.
            TutorialScreen.tutorialActive = 0;
            Device.getInstance().mode = 3;
            if (CareerMenuScreen.selectedPath == 2) {
                // Path 2 returns to team selection with 0 as the constructor argument; every other
                // path goes to the career menu.
                ScreenManager.setScreen(new TeamSelectScreen(0));
            } else {
                ScreenManager.setScreen(new CareerMenuScreen());
            }
            return;
        } else if (RaceSettings.raceMode == 3) {
            if (Career.qualifying) {
                RaceScene.sprites.elementAt(0);
                long rewardStep = Career.getPrize(Career.currentIndex);
                // In qualifying, scatters sprites over a 20000 range starting at the current
                // prize.
                RaceScene.scatterSprites(rewardStep, rewardStep + 20000L);
                // Device mode 3 is set before every screen change in this method.
                Device.getInstance().mode = 3;
                ScreenManager.setScreen(new QualifyingSummaryScreen());
                return;
            } else {
                Device.getInstance().mode = 3;
                ScreenManager.setScreen(new RaceSummaryScreen());
                return;
            }
        } else {
        	// Any race mode other than 3 goes straight to the race summary.
        	Device.getInstance().mode = 3;
        	ScreenManager.setScreen(new RaceSummaryScreen());
        	return;
        }
    }

    /**
     * Nothing to do here, because onTick already skips paused frames through isPaused.
     */
    public final void onPause() {
    }
}
