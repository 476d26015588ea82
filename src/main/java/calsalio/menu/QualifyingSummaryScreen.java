/*
 * Shows the player's qualifying place before the results table. The constructor first walks
 * RaceScene.sprites once: it copies every render group into Career.driverIds and finds the sprite
 * whose group matches the career team and driver. It then picks the track flag and wraps the track
 * name from the career or the track-select screen. paint draws the flag, the name lines and the
 * place text. Confirming opens QualifyingResultsScreen, whose buildTable rewrites driverIds from
 * the same list.
 */
package calsalio.menu;

import calsalio.core.Device;
import calsalio.core.TextRenderer;
import calsalio.graphics.ImageCache;
import calsalio.graphics.Painter;
import calsalio.graphics.Sprite;
import calsalio.race.RaceEntity;
import calsalio.race.RaceScene;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Displays the flag and name of a track and the qualification result.
 */
public final class QualifyingSummaryScreen extends FadeBackdropScreen {
	private Vector lines = new Vector();
	private Sprite flagImage = null;
	/**
	 * Stays null when no sprite matches the player's group; paint passes it to TextRenderer.draw
	 * as it is.
	 */
	private String qualifyingText = null;
	/**
	 * Zero-based list position of the player's sprite, -1 until a match is found. If several
	 * sprites share the group, the last one wins, because the loop does not stop.
	 */
	private int qualifyingIndex = -1;
	
	public QualifyingSummaryScreen() {
		super();
		// Runs before the flag is chosen and fills Career.driverIds as a side effect.
		scanRaceEntities();
		setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, null, null);
		// Career mode (selectedPath 1) uses the career track, otherwise the track picked in the
		// track list.
		int tindex = TrackSelectScreen.selectedIndex;
		if (CareerMenuScreen.selectedPath == 1) {
			tindex = Career.currentIndex;
		}
		// Indices 0 to 18 have flags. Any other index leaves flagImage null, and paint then throws
		// on getHeight.
		if (tindex == 0) {
			flagImage = ImageCache.get("/menu/flag_aus.png");
		} else if (tindex == 1) {
			flagImage = ImageCache.get("/menu/flag_mal.png");
		} else if (tindex == 2) {
			flagImage = ImageCache.get("/menu/flag_chn.png");
		} else if (tindex == 3) {
			flagImage = ImageCache.get("/menu/flag_tur.png");
		} else if (tindex == 4) {
			flagImage = ImageCache.get("/menu/flag_spa.png");
		} else if (tindex == 5) {
			flagImage = ImageCache.get("/menu/flag_mon.png");
		} else if (tindex == 6) {
			flagImage = ImageCache.get("/menu/flag_can.png");
		} else if (tindex == 7) {
			flagImage = ImageCache.get("/menu/flag_eur.png");
		} else if (tindex == 8) {
			flagImage = ImageCache.get("/menu/flag_gb.png");
		} else if (tindex == 9) {
			flagImage = ImageCache.get("/menu/flag_ger.png");
		} else if (tindex == 10) {
			flagImage = ImageCache.get("/menu/flag_hun.png");
		} else if (tindex == 11) {
			flagImage = ImageCache.get("/menu/flag_bel.png");
		} else if (tindex == 12) {
			flagImage = ImageCache.get("/menu/flag_ita.png");
		} else if (tindex == 13) {
			flagImage = ImageCache.get("/menu/flag_sin.png");
		} else if (tindex == 14) {
			flagImage = ImageCache.get("/menu/flag_jap.png");
		} else if (tindex == 15) {
			flagImage = ImageCache.get("/menu/flag_kor.png");
		} else if (tindex == 16) {
			flagImage = ImageCache.get("/menu/flag_ind.png");
		} else if (tindex == 17) {
			flagImage = ImageCache.get("/menu/flag_abu.png");
		} else if (tindex == 18) {
			flagImage = ImageCache.get("/menu/flag_bra.png");
		} 
		
		if (CareerMenuScreen.selectedPath == 1) {
			// Keys are 1-based: index 0 reads "ID_TRACKSEL_NAME1". The text is split at "+" and
			// wrapped to the screen width minus 4.
			lines = TextRenderer.wrap(Device.strings.getString(OptionsScreen.languageIndex, new StringBuffer().append("ID_TRACKSEL_NAME").append(Career.currentIndex + 1).toString()), "+", Device.screenWidth - 4);
		} else {
			lines = TextRenderer.wrap(Device.strings.getString(OptionsScreen.languageIndex, new StringBuffer().append("ID_TRACKSEL_NAME").append(TrackSelectScreen.selectedIndex + 1).toString()), "+", Device.screenWidth - 4);
		}
	}
	/**
	 * Copies each entity's render group into driverIds by position, so driverIds must be at least
	 * as long as RaceScene.sprites. The player's group is teamIndex*2 + driverIndex, e.g. team 3 with driver 1
	 * gives 7, and the place shown is 1-based. If nothing matches, qualifyingText stays null.
	 */
	private void scanRaceEntities() {
		for (int i = 0; i < RaceScene.sprites.size(); i++) {
			final RaceEntity e = ((RaceEntity)RaceScene.sprites.elementAt(i));
			Career.driverIds[i] = e.getRenderGroup();
			if (e.getRenderGroup() == (Career.teamIndex << 1) + Career.driverIndex) {
				qualifyingIndex = i;
				// The localized prefix is followed by the formatted " " plus the 1-based place,
				// e.g. index 2 gives " 3".
				qualifyingText = new StringBuffer().append(Device.strings.getString(OptionsScreen.languageIndex, "ID_QUALIFICATION_RESULT_TEXT")).append(Device.formatter.format(new StringBuffer().append(" ").append(qualifyingIndex + 1).toString())).
					toString();
			}
		}
	}
	/**
	 * No back action on this screen.
	 */
	public final boolean onSecondary() {
		// Refusing the secondary action leaves onConfirm as the only way on.
		return false;
	}
	public final boolean onConfirm() {
		// pass control on to a new screen
		calsalio.ui.ScreenManager.show(new QualifyingResultsScreen());
		return true;
	}
	public final void paint() {
		// Line spacing is 90% of the font height, e.g. 20 gives 18.
		final int textYStep = 9 * Device.getFont(0).getHeight() / 10;
		// The flag centre is 150 pixels above the middle, pushed down by the logo height and half
		// of the first grey bar.
		int yFlag = Device.screenHeight / 2 - 150 + MenuImages.f1LogoBg.getHeight() + MenuImages.greyBars[0].getHeight() / 2;
		Painter.drawImage(flagImage, Device.screenWidth / 2, yFlag, Graphics.VCENTER | Graphics.HCENTER);
		// The name starts half a flag height plus a quarter line below the flag centre.
		int yText = yFlag + (flagImage.getHeight() / 2 + Device.getFont(0).getHeight() / 4);
		// Each wrapped line is centred and drops by textYStep below the one before it.
		for (int i = 0; i < lines.size(); i++) {
			TextRenderer.draw((String)lines.elementAt(i), Device.screenWidth / 2, yText + i * textYStep, Graphics.HCENTER | Graphics.TOP, 0);
		}
		// Unlike the flag position, this offset does not depend on image or font sizes.
		final int qualYStep = 37;
		// The qualifying result is drawn at a fixed 37 pixels below the middle.
		int qualY = Device.screenHeight / 2 + qualYStep;
		TextRenderer.draw(qualifyingText, Device.screenWidth / 2, qualY, Graphics.HCENTER | Graphics.TOP, 0);
	}
}
