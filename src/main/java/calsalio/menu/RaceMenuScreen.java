/*
 * Menu shown when the player's car is destroyed, offering restart or end race under a wrapped "car
 * destroyed" message. Building it clears the player's total time. Menu selection and soft keys
 * both end in onCommand(int): command 0 resumes play and restarts the race when there is no
 * previous screen, and command 1 sets placeholder times, reorders or scatters the sprites and
 * opens a summary screen.
 */
package calsalio.menu;

import calsalio.core.Device;
import calsalio.core.TextRenderer;
import calsalio.race.PlayerKart;
import calsalio.race.RaceEntity;
import calsalio.race.RaceScene;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;
import calsalio.ui.ScreenManager;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class RaceMenuScreen
        extends LogoMenuScreen {
    private Vector messageLines = new Vector();

    public RaceMenuScreen() {
        this.keyCode = 87;
        this.addItem(Device.strings.getString(OptionsScreen.languageIndex, "ID_MENU_RESTART"));
        this.addItem(Device.strings.getString(OptionsScreen.languageIndex, "ID_MENU_ENDRACE"));
        this.setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, null, null);
        this.messageLines = TextRenderer.wrapText(Device.strings.getString(OptionsScreen.languageIndex, "ID_CAR_DESTROYED_TEXT"), "+", Device.width - 4);
        // The cast expects getPlayerCar to return a PlayerKart.
        PlayerKart player = (PlayerKart) RaceScene.getPlayerCar();
        player.totalTime = 0L;
    }

    @Override
    public final void paintMessage() {
        int lineHeight;
        // The message starts 1.5 logo heights down, but no higher than a third of the screen; e.g.
        // logo 60 on a 320-high screen gives 90, raised to 106.
        int startY = 3 * MenuImages.f1LogoBg.getHeight() / 2;
        if (startY < Device.height / 3) {
            startY = Device.height / 3;
        }
        int fh = Device.getFont(0).getHeight();
        // Rows are 90% of the font height apart, so a 20-pixel font gives 18-pixel rows.
        lineHeight = 9 * fh / 10;
        for (int i = 0; i < this.messageLines.size(); ++i) {
            TextRenderer.drawText((String) this.messageLines.elementAt(i), Device.width / 2, startY + i * lineHeight, Graphics.HCENTER | Graphics.TOP, 0);
        }
    }

    @Override
    public final void show() {
        this.setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, null, null);
        super.show();
    }

    @Override
    public final void onCommand(int command) {
        switch (command) {
            case 0: {
                // Once the trial is spent, restart does nothing.
                if (Device.trialSpent()) {
                    break;
                }
                // The race restarts only without a previous screen; in both cases play resumes and
                // the previous screen, which may be null, is shown.
                if (this.previousScreen == null) {
                    RaceScene.instance.restartRace();
                }
                Device.getGameState().resume();
                ScreenManager.show(this.previousScreen);
                break;
            }
            case 1: {
                if (CareerMenuScreen.selectedPath == 1) {
                    RaceEntity player;
                    // On the career qualifying run, the first sprite gets the placeholder time and the
                    // sprites are scattered from prize to prize + 20000. Play then goes to the
                    // qualifying summary instead of the race summary.
                    if (Career.qualifying) {
                        player = (RaceEntity) RaceScene.sprites.elementAt(0);
                        player.totalTime = 99999999L;
                        long prize = Career.getPrize(Career.currentIndex);
                        RaceScene.scatterSprites(prize, prize + 20000L);
                        Device.getGameState().resume();
                        Device.getGameState().mode = 3;
                        ScreenManager.show(new QualifyingSummaryScreen());
                        break;
                    }
                    // The player holds the placeholder time only while the sprites are rescheduled
                    // and is then cleared to 0, so RaceSummaryScreen fills in its own 99999999
                    // total.
                    player = RaceScene.getPlayerCar();
                    player.totalTime = 99999999L;
                    RaceScene.rescheduleSpritesKeepPlayer();
                    player.totalTime = 0L;
                    Device.getGameState().resume();
                    ScreenManager.show(new RaceSummaryScreen());
                    break;
                }
                // Outside the career path, the steps are the same as in the non-qualifying career
                // branch.
                RaceEntity player = RaceScene.getPlayerCar();
                player.totalTime = 99999999L;
                RaceScene.rescheduleSpritesKeepPlayer();
                player.totalTime = 0L;
                Device.getGameState().resume();
                ScreenManager.show(new RaceSummaryScreen());
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final boolean onCommand(int keyCode, boolean ok) {
        // Non-OK commands arrive offset by 1000, so 1000 restarts and 1001 ends the race.
        if (ok) {
            return super.onCommand(keyCode, ok);
        }
        // soft-key commands arrive offset by 1000
        this.onCommand(keyCode - 1000);
        return true;
    }

    @Override
    public final boolean onConfirm() {
        // Runs the highlighted item: index 0 restarts and index 1 ends the race.
        this.onCommand(this.selectedIndex);
        return true;
    }
}
