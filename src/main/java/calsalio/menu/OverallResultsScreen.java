/*
 * Ranks the 24 career entries by Career.sumResults, fills a four-column table of position, short
 * driver name, team short name and total, and records the player's rank. The constructor ranks
 * first because populateRows reads rankOrder. Leaving through onExit or proceed advances
 * Career.currentIndex to the next CareerRoundScreen or, after the last round, to CongratsScreen.
 */
package calsalio.menu;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import calsalio.core.Device;
import calsalio.core.TextRenderer;
import calsalio.ui.TableColumn;
import calsalio.ui.ScreenManager;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;

public final class OverallResultsScreen extends BackdropScreen {

    /**
     * Entry indexes in finishing order; rankOrder[0] has the highest total.
     */
    private int[] rankOrder = null;
    /**
     * Zero-based; stays -1 until the ranking loop meets the player's entry.
     */
    private int playerRank = -1;

    public OverallResultsScreen() {
        super(0, false, 0);


        int[] totals = new int[24];
        for (int i = 0; i < 24; i++) {
            totals[i] = Career.sumResults(i);
        }


        rankOrder = new int[24];
        // Each pass takes the largest remaining total, and strict > keeps the lowest index on
        // ties: totals 5, 9, 9 at indexes 0 to 2 give rank 0 index 1 and rank 1 index 2.
        for (int rank = 0; rank < 24; rank++) {

            int best = totals[0];
            int bestIdx = 0;
            for (int j = 1; j < 24; j++) {
                if (totals[j] > best) {
                    best = totals[j];
                    bestIdx = j;
                }
            }
            rankOrder[rank] = bestIdx;

            // The player's entry is teamIndex * 2 + driverIndex, so team 3 with driver 1 gives 7.
            if (bestIdx == (Career.teamIndex << 1) + Career.driverIndex) {
                playerRank = rank;
            }

            // Marks the entry as used; later passes skip it only while every unpicked total is at
            // least 0.
            totals[bestIdx] = -1;
        }

        // The width fractions add up to 1.0.
        columnWeights = new Vector();
        columnWeights.addElement(new TableColumn(0.1f, Graphics.LEFT));
        columnWeights.addElement(new TableColumn(0.25f, Graphics.HCENTER));
        columnWeights.addElement(new TableColumn(0.25f, Graphics.HCENTER));
        columnWeights.addElement(new TableColumn(0.4f, Graphics.HCENTER));
        headers.addElement(Device.textFormatter.format(""));
        headers.addElement(Device.resources.getString(OptionsScreen.languageIndex, "ID_RESULTS_NICK"));
        headers.addElement(Device.resources.getString(OptionsScreen.languageIndex, "ID_RESULTS_TEAM"));
        headers.addElement(Device.resources.getString(OptionsScreen.languageIndex, "ID_RESULTS_CREDITS"));
        showHeader = true;
        highlightRows = false;
        Device.resources.getString(OptionsScreen.languageIndex, "ID_OVERALL");
        populateRows();
        setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, null, null);
    }

    /**
     * Leaving the screen confirms it, so the round advances.
     */
    public final void onExit() {
        proceed();
    }

    private void populateRows() {
        clearRows();
        for (int rank = 0; rank < 24; rank++) {

            int idx = rankOrder[rank];
            // Unpacks teamIndex * 2 + driverIndex: idx 7 gives team 3 and driverAlt 1, so the
            // 1-based keys become ID_SHORT_NAME_4_2 and ID_TEAM_SHORT_NAME4.
            int team = idx / 2;
            int driverAlt = idx % 2;

            addCell(Device.textFormatter.format(new StringBuffer().append(rank + 1).append(". ").toString()), 0);
            addCell(Device.resources.getString(OptionsScreen.languageIndex, new StringBuffer().append("ID_SHORT_NAME_").append(team + 1).append("_").append(driverAlt + 1).toString()), 1);
            addCell(Device.resources.getString(OptionsScreen.languageIndex, new StringBuffer().append("ID_TEAM_SHORT_NAME").append(team + 1).toString()), 2);
            // Recomputed because the constructor's totals array is local and its ranked slots now
            // hold -1.
            int total = Career.sumResults(idx);
            addCell(Device.textFormatter.format(new StringBuffer().append("").append(total).append("").toString()), 3);

            // Applies only when the player leads after round index 18. The championshipsWon count rises once
            // per built screen. Counts 1, 2, 3 and 5 unlock achievements, while 4 and anything
            // above 5 unlock nothing.
            if (rank == 0 && idx == (Career.teamIndex << 1) + Career.driverIndex) {
                if (Career.currentIndex == 18) {
                    Career.championshipsWon++;
                    if (Career.championshipsWon == 1) {
                        Device.achievements.unlock(11);
                    } else if (Career.championshipsWon == 2) {
                        Device.achievements.unlock(12);
                    } else if (Career.championshipsWon == 3) {
                        Device.achievements.unlock(13);
                    } else if (Career.championshipsWon == 5) {
                        Device.achievements.unlock(14);
                    }
                }
            }
        }
    }

    public final boolean goBack() {
        return false;
    }

    /**
     * Advances the round. After index 18 it goes to CongratsScreen with the player's 1-based rank
     * instead of the next CareerRoundScreen.
     */
    public final boolean proceed() {
        // Incrementing before the test sends index 18 to 19, which ends the career; indexes 0 to
        // 17 lead to another round.
        Career.currentIndex++;
        if (Career.currentIndex >= 19) {
            ScreenManager.setScreen(new CongratsScreen(playerRank + 1));
        } else {
            Career.qualifying = true;
            ScreenManager.setScreen(new CareerRoundScreen());
        }
        return true;
    }

    public final void paint() {
        // Vertical centre of the round label: half the screen height less 150, lowered by the logo
        // background height and half a grey bar.
        int y = Device.screenHeight / 2 - 150 + calsalio.system.MenuImages.f1LogoBg.getHeight() + calsalio.system.MenuImages.greyBars[0].getHeight() / 2;

        // Index 0 shows as Race 1 / 19, index 18 as Race 19 / 19.
        TextRenderer.drawText(Device.textFormatter.format(new StringBuffer().append("Race ").append(Career.currentIndex + 1).append(" / 19").toString()), Device.screenWidth / 2, y, Graphics.HCENTER | Graphics.VCENTER, 0);
        super.paint();
    }
}
