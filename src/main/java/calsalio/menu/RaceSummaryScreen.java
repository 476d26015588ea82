/*
 * Post-race summary listing total time, best lap, pit stops and achievements earned. The
 * constructor finds the player's entity among RaceScene.sprites by render group, using the career
 * team and driver on path 1 and the team and driver select screens otherwise, and copies its
 * times. update draws grey header bars, the title and the labelled values. Confirming clears the
 * achievement count and opens RaceResultsScreen, and the screen can't be cancelled.
 */
package calsalio.menu;

import javax.microedition.lcdui.Graphics;

import calsalio.core.Device;
import calsalio.core.TextRenderer;
import calsalio.graphics.Painter;
import calsalio.race.Hud;
import calsalio.race.RaceEntity;
import calsalio.race.RaceScene;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;
import calsalio.ui.ScreenManager;

public final class RaceSummaryScreen
        extends TextScreen {
    private long bestLapTime = 0L;
    private long totalTime = 0L;
    /**
     * AchievementStore.unlock increments this and confirming here resets it, so it counts unlocks
     * since the last summary was confirmed.
     */
    public static int achievementCount = 0;

    public RaceSummaryScreen() {
        this.autoClose = true;
        Device.getGameState().mode = 3;
        this.setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, null, null);
        // Placeholder used as the best lap when no checkpoint was passed and as the total time
        // when none was recorded.
        long worstTime = 99999999L;
        this.setCancellable(false);
        if (CareerMenuScreen.selectedPath == 1) {
            for (int i = 0; i < RaceScene.sprites.size(); ++i) {
                RaceEntity entity = (RaceEntity) RaceScene.sprites.elementAt(i);
                // A driver is keyed as (teamIndex << 1) + driverIndex, e.g. team 3 with driver 1 gives 7. Only
                // the first match is used. With no match, both times stay 0.
                if (entity.getRenderGroup() != (Career.teamIndex << 1) + Career.driverIndex) continue;
                // bestTime is used only once checkpointIndex is positive.
                this.bestLapTime = entity.checkpointIndex > 0 ? entity.bestTime : worstTime;
                if (entity.totalTime == 0L) {
                    // Written back into the entity, so later screens reading its total time see
                    // the placeholder as well.
                    entity.totalTime = worstTime;
                }
                this.totalTime = entity.totalTime;
                return;
            }
        } else {
            for (int i = 0; i < RaceScene.sprites.size(); ++i) {
                RaceEntity entity = (RaceEntity) RaceScene.sprites.elementAt(i);
                // Same key as above, e.g. team 3 with driver 1 gives 7, built from the select
                // screens.
                if (entity.getRenderGroup() != (TeamSelectScreen.selectedIndex << 1) + DriverSelectScreen.driverIndex) continue;
                this.bestLapTime = entity.checkpointIndex > 0 ? entity.bestTime : worstTime;
                if (entity.totalTime == 0L) {
                    entity.totalTime = worstTime;
                }
                this.totalTime = entity.totalTime;
                return;
            }
        }
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void update() {
        int fh = Device.getFont(0).getHeight();
        // The bar row's top is screen centre minus 150 plus the logo height; e.g. height 320 with
        // logo 40 gives 50.
        int offsetY = Device.height / 2 - 150 + MenuImages.f1LogoBg.getHeight();
        int barWidth = MenuImages.greyBars[0].getWidth();
        int x = 0;
        // Bars are tiled across the width: greyBars[0] hangs below offsetY and greyBars[1] rises
        // above it.
        while (x < Device.width) {
            Painter.drawImage(MenuImages.greyBars[0], x, offsetY, Graphics.TOP | Graphics.LEFT);
            Painter.drawImage(MenuImages.greyBars[1], x, offsetY, Graphics.BOTTOM | Graphics.LEFT);
            x += barWidth;
        }
        // The title is centred vertically on the middle of the lower bar.
        offsetY = Device.height / 2 - 150 + MenuImages.f1LogoBg.getHeight() + MenuImages.greyBars[0].getHeight() / 2;
        TextRenderer.drawText(Device.strings.getString(OptionsScreen.languageIndex, "ID_RACE_SUMMARY"), Device.width / 2, offsetY, Graphics.HCENTER | Graphics.VCENTER, 0);
        // Labels start and values end 120 pixels either side of centre, pulled inward by the soft
        // key width; e.g. width 240 with a 30-wide key gives 30 and 210. offsetY is reused for the
        // value column's right edge.
        x = Device.width / 2 - 120 + MenuImages.softOk.getWidth();
        offsetY = Device.width / 2 + 120 - MenuImages.softOk.getWidth();
        // Rows start at the screen middle, one font height apart.
        int lineY = Device.height / 2;
        TextRenderer.drawText(Device.strings.getString(OptionsScreen.languageIndex, "ID_RS_TIME"), x, lineY, Graphics.TOP | Graphics.LEFT, 0);
        String formatted = Hud.formatTime(this.totalTime);
        TextRenderer.drawText(Device.font.format(formatted), offsetY, lineY, Graphics.TOP | Graphics.RIGHT, 0);
        lineY += fh;
        TextRenderer.drawText(Device.strings.getString(OptionsScreen.languageIndex, "ID_RS_BEST_LAP_TIME"), x, lineY, Graphics.TOP | Graphics.LEFT, 0);
        formatted = Hud.formatTime(this.bestLapTime);
        TextRenderer.drawText(Device.font.format(formatted), offsetY, lineY, Graphics.TOP | Graphics.RIGHT, 0);
        lineY += fh;
        TextRenderer.drawText(Device.strings.getString(OptionsScreen.languageIndex, "ID_RS_BPITSTOPS"), x, lineY, Graphics.TOP | Graphics.LEFT, 0);
        TextRenderer.drawText(Device.font.format(new StringBuffer().append("").append(RaceScene.pitStopCount).toString()), offsetY, lineY, Graphics.TOP | Graphics.RIGHT, 0);
        lineY += fh;
        TextRenderer.drawText(Device.strings.getString(OptionsScreen.languageIndex, "ID_RS_ACHIEVEMENTS"), x, lineY, Graphics.TOP | Graphics.LEFT, 0);
        TextRenderer.drawText(Device.font.format(new StringBuffer().append("").append(achievementCount).toString()), offsetY, lineY, Graphics.TOP | Graphics.RIGHT, 0);
    }

    @Override
    public final boolean isCancellable() {
        return false;
    }

    @Override
    public final boolean onConfirm() {
        achievementCount = 0;
        if (CareerMenuScreen.selectedPath == 1) {
            ScreenManager.show(new RaceResultsScreen());
        } else {
            ScreenManager.show(new RaceResultsScreen());
        }
        return true;
    }

    @Override
    public final boolean onSelect() {
        return this.onConfirm();
    }
}
