/*
 * Builds and draws the result table for the race just run, with one row per RaceScene.sprites
 * entry showing position, label, team, time or gap, and points. A track flag and the track name
 * sit above the table. The constructor does all the work in order: column layout and headers,
 * populateRows, soft keys, the flag lookup, and the title lines wrapped to the screen width. paint
 * only draws what the constructor stored. proceed releases the race and then hands over to
 * OverallResultsScreen on the career path or to a play-again ConfirmScreen otherwise, and onExit
 * takes the same route. CareerMenuScreen.selectedPath and Career.currentIndex must be set before
 * construction, because both the rows and the career write read them.
 */
package calsalio.menu;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import calsalio.core.Device;
import calsalio.core.TextRenderer;
import calsalio.ui.TableColumn;
import calsalio.ui.ScreenManager;
import calsalio.graphics.ImageCache;
import calsalio.graphics.Painter;
import calsalio.graphics.Sprite;
import calsalio.race.Hud;
import calsalio.race.RaceEntity;
import calsalio.race.RaceScene;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;

/**
 * Result table for a single race. On the career path (CareerMenuScreen.selectedPath == 1), building
 * it also writes each entry's points into Career.results.
 */
public final class RaceResultsScreen extends BackdropScreen {

    /**
     * Filled by TextRenderer.splitText in the constructor; paint draws one line per element, so an
     * empty vector draws no title.
     */
    private Vector titleLines = new Vector();
    /**
     * Drawn centred at the screen's horizontal midpoint, and its height also sets where the title
     * starts.
     */
    private Sprite flagImage = null;

    public RaceResultsScreen() {
        super(0, false, 1);
        // columnWeights and headers are inherited; the column number passed to each addCell call
        // in populateRows indexes these five entries.
        columnWeights = new Vector();
        // Column widths sum to 1.0: 0.08 + 0.19 + 0.19 + 0.25 + 0.29. The headers below follow the
        // same five columns: position, nick, team, time and credits.
        columnWeights.addElement(new TableColumn(0.08f, Graphics.LEFT));
        columnWeights.addElement(new TableColumn(0.19f, Graphics.HCENTER));
        columnWeights.addElement(new TableColumn(0.19f, Graphics.HCENTER));
        columnWeights.addElement(new TableColumn(0.25f, Graphics.HCENTER));
        columnWeights.addElement(new TableColumn(0.29f, Graphics.HCENTER));
        headers.addElement(Device.textFormatter.format(""));
        headers.addElement(Device.resources.getString(OptionsScreen.languageIndex, "ID_RESULTS_NICK"));
        headers.addElement(Device.resources.getString(OptionsScreen.languageIndex, "ID_RESULTS_TEAM"));
        headers.addElement(Device.resources.getString(OptionsScreen.languageIndex, "ID_RESULTS_TIME"));
        headers.addElement(Device.resources.getString(OptionsScreen.languageIndex, "ID_RESULTS_CREDITS"));
        showHeader = true;
        highlightRows = false;
        Device.resources.getString(OptionsScreen.languageIndex, "ID_RESULTS_TABLE");
        // Rows are built during construction rather than on first paint, so on path 1 the career
        // points are written as soon as this object exists.
        populateRows();
        setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, null, null);
        // The track index comes from the career round on path 1, and from TrackSelectScreen
        // otherwise. It must be 0 to 18, because only those values set flagImage and paint uses
        // it.
        int trackIndex = TrackSelectScreen.selectedIndex;
        if (CareerMenuScreen.selectedPath == 1) {
            trackIndex = Career.currentIndex;
        }
        if (trackIndex == 0) {
            flagImage = ImageCache.get("/menu/flag_aus.png");
        } else if (trackIndex == 1) {
            flagImage = ImageCache.get("/menu/flag_mal.png");
        } else if (trackIndex == 2) {
            flagImage = ImageCache.get("/menu/flag_chn.png");
        } else if (trackIndex == 3) {
            flagImage = ImageCache.get("/menu/flag_tur.png");
        } else if (trackIndex == 4) {
            flagImage = ImageCache.get("/menu/flag_spa.png");
        } else if (trackIndex == 5) {
            flagImage = ImageCache.get("/menu/flag_mon.png");
        } else if (trackIndex == 6) {
            flagImage = ImageCache.get("/menu/flag_can.png");
        } else if (trackIndex == 7) {
            flagImage = ImageCache.get("/menu/flag_eur.png");
        } else if (trackIndex == 8) {
            flagImage = ImageCache.get("/menu/flag_gb.png");
        } else if (trackIndex == 9) {
            flagImage = ImageCache.get("/menu/flag_ger.png");
        } else if (trackIndex == 10) {
            flagImage = ImageCache.get("/menu/flag_hun.png");
        } else if (trackIndex == 11) {
            flagImage = ImageCache.get("/menu/flag_bel.png");
        } else if (trackIndex == 12) {
            flagImage = ImageCache.get("/menu/flag_ita.png");
        } else if (trackIndex == 13) {
            flagImage = ImageCache.get("/menu/flag_sin.png");
        } else if (trackIndex == 14) {
            flagImage = ImageCache.get("/menu/flag_jap.png");
        } else if (trackIndex == 15) {
            flagImage = ImageCache.get("/menu/flag_kor.png");
        } else if (trackIndex == 16) {
            flagImage = ImageCache.get("/menu/flag_ind.png");
        } else if (trackIndex == 17) {
            flagImage = ImageCache.get("/menu/flag_abu.png");
        } else if (trackIndex == 18) {
            flagImage = ImageCache.get("/menu/flag_bra.png");
        }
        int i;
        String text;
        if (CareerMenuScreen.selectedPath == 1) {
            i = Career.currentIndex;
            // Keys are 1-based, so index 3 reads ID_TRACKSEL_NAME4; the else branch builds the
            // same key with the index from TrackSelectScreen.
            text = Device.resources.getString(OptionsScreen.languageIndex, new StringBuffer().append("ID_TRACKSEL_NAME").append(i + 1).toString());
        } else {
            i = TrackSelectScreen.selectedIndex;
            text = Device.resources.getString(OptionsScreen.languageIndex, new StringBuffer().append("ID_TRACKSEL_NAME").append(i + 1).toString());
        }
        // The text is split on "+" with a width limit of the screen width minus 4, and each piece
        // becomes one centred title line in paint.
        titleLines = TextRenderer.splitText(text, "+", Device.screenWidth - 4);
    }

    public final void onExit() {
        // Leaving the screen takes the same route as confirming it, so every exit releases the
        // race.
        proceed();
    }

    /**
     * Rows follow RaceScene.sprites order, so row idx is position idx + 1 and earns
     * Career.pointTable[idx]. pointTable needs at least as many entries as there are sprites.
     */
    private void populateRows() {
        // Earlier rows are cleared first, so calling this again rebuilds the table instead of
        // appending a second copy.
        clearRows();

        // Set only on the first row and subtracted by every later row, so the first sprite is
        // treated as the leader whatever its own time.
        long leaderTime = 0L;
        for (int idx = 0; idx < RaceScene.sprites.size(); ++idx) {
            RaceEntity entity = (RaceEntity) RaceScene.sprites.elementAt(idx);
            // The label is idx + 1 followed by ". ", so the third sprite shows "3. ".
            addCell(Device.textFormatter.format(new StringBuffer().append("").append(idx + 1).append(". ").toString()), 0);
            addCell(entity.getLabel(), 1);
            // Two entries share a team, so render group 5 gives team 2 and key
            // "ID_TEAM_SHORT_NAME3".
            int team = entity.getRenderGroup() / 2;
            addCell(Device.resources.getString(OptionsScreen.languageIndex, new StringBuffer().append("ID_TEAM_SHORT_NAME").append(team + 1).toString()), 2);

            // The first row shows the absolute time and becomes the reference. Later rows show the
            // gap to it, so 85500 after 83000 shows "+" and the formatted 2500. 99999999 is shown
            // as "-".
            if (idx == 0) {
                addCell(Device.textFormatter.format(Hud.formatTime(entity.totalTime)), 3);
                leaderTime = entity.totalTime;
            } else if (entity.totalTime == 99999999L) {
                addCell(Device.textFormatter.format("-"), 3);
            } else {
                addCell(new StringBuffer().append(Device.textFormatter.format("+")).append(Device.textFormatter.format(Hud.formatTime(entity.totalTime - leaderTime))).toString(), 3);
            }

            int pts = Career.pointTable[idx];
            addCell(Device.textFormatter.format(new StringBuffer().append("").append(pts).append("").toString()), 4);

            // This is a plain assignment, so building rows again for the same race leaves the same
            // values instead of adding twice.
            if (CareerMenuScreen.selectedPath == 1) {
                // Career.results is indexed by round and then by render group, so in round 4 the
                // entry with render group 5 writes results[4][5].
                Career.results[Career.currentIndex][entity.getRenderGroup()] = Career.pointTable[idx];
            }
        }
    }

    /**
     * Back is not consumed here.
     */
    public final boolean goBack() {
        return false;
    }

    /**
     * The race is released on both paths before the next screen is set.
     */
    public final boolean proceed() {
        if (CareerMenuScreen.selectedPath == 1) {
            RaceScene.releaseRace();
            ScreenManager.setScreen(new OverallResultsScreen());
        } else {
            RaceScene.releaseRace();
            ScreenManager.setScreen(new ConfirmScreen(null, Device.resources.getString(OptionsScreen.languageIndex, "ID_PLAY_AGAIN"), -15001317, null, 0, 100L));
        }
        // Both branches report the action as handled.
        return true;
    }

    public final void paint() {
        // The flag is centred on the top bar band and the title starts a quarter font height below
        // it. The table from super.paint is drawn last, on top.
        int lineHeight = 9 * Device.getFont(0).getHeight() / 10;
        // This uses the same anchor as the team screen: 150 above centre, past the logo
        // background, to the middle of the grey bar. For H=320, background 40 and bar 30 this
        // gives 160-150+40+15 = 65.
        int y = Device.screenHeight / 2 - 150 + MenuImages.f1LogoBg.getHeight() + MenuImages.greyBars[0].getHeight() / 2;
        Painter.drawImage(flagImage, Device.screenWidth / 2, y, Graphics.HCENTER | Graphics.VCENTER);
        // The title's top sits half the flag height plus a quarter font height below the flag
        // centre, so a 40 px flag and a 20 px font give y + 25.
        int textY = y + (flagImage.getHeight() / 2 + Device.getFont(0).getHeight() / 4);
        for (int i = 0; i < titleLines.size(); ++i) {
            String line = (String) titleLines.elementAt(i);
            TextRenderer.drawText(line, Device.screenWidth / 2, textY + i * lineHeight, Graphics.HCENTER | Graphics.TOP, 0);
        }
        super.paint();
    }
}
