/*
 * Shows achievement notices one at a time as a bar that slides in from the left edge, holds, then
 * slides back out. show starts a notice at once when idle, or queues its id if one is already on
 * screen. update, called each frame, positions the bar from the elapsed time, draws it, and after
 * three seconds starts the oldest queued id. shownAt of 0 means nothing is showing.
 */
package calsalio.menu;

import calsalio.core.Device;
import calsalio.core.TextRenderer;
import calsalio.graphics.ImageCache;
import calsalio.graphics.Painter;
import calsalio.graphics.Sprite;
import calsalio.system.OptionsScreen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class AchievementBar {
	/**
	 * First-in, first-out queue of ids that arrived while a notice was already on screen.
	 */
	private Vector pending = new Vector();
	private long shownAt;
	private int offsetX;
	private int barY, barWidth;
	private Sprite barImage;
	private String text;

	public AchievementBar() {
		shownAt = 0;
		barImage = null;
		text = new String();
		shownAt = 0;		
		barImage = ImageCache.get("/achi_bar.png");
		offsetX = -barImage.getWidth();
		barY = 2 * Device.screenHeight / 3;
		barWidth = barImage.getWidth();
	}

	public final boolean isActive() {
		return shownAt > 0;
	}

	public final void update() {
		int frac;
		long elapsed;
		if (shownAt > 0) {
			// current achi showing
			elapsed = Device.now() - shownAt;
			if (elapsed > 3000) {
				// end current achi
				if (pending.size() > 0) {
					// start next pending achi
					final int nextId = ((AchievementNotice)pending.elementAt(0)).id;
					pending.removeElementAt(0);
					start(nextId);
				} else {
					// nothing pending
					shownAt = 0;
				}
				return;
			} else if (elapsed <= 300) {
				// sliding in from left	(offset -width to 0)
				frac = (int)elapsed * barWidth / 300;
				offsetX = -barWidth + frac;
			} else if (elapsed <= 2700) {
				// still
				offsetX = 0;
			} else if (elapsed <= 3000) {
				// sliding out to left (offset 0 to -width)
				frac = (int)(elapsed - 2700) * barWidth / 300;
				offsetX = -frac;
			}
			// Resets the clip to the full screen so that a narrower clip left by earlier drawing
			// doesn't cut off the bar.
			Painter.setClipRect(0, 0, Device.screenWidth, Device.screenHeight);
			Painter.drawImage(barImage, offsetX, barY, Graphics.TOP | Graphics.LEFT);
			TextRenderer.draw(text, offsetX + barWidth - 5, barY + 31, Graphics.RIGHT | Graphics.VCENTER, 0);
		}
	}		
		
	public final void show (final int id) {
		if (shownAt > 0) {
			// currently showing: put in pending list
			final AchievementNotice notice = new AchievementNotice();
			notice.id = id;
			pending.addElement(notice);
		} else {
			start(id);
		}
	}

	private void start(final int id) {
		shownAt = Device.now();
		offsetX = -barImage.getWidth();
		barY = 2 * Device.screenHeight / 3;
		// The text key is built from the id, so id 3 reads ID_ACH_SHORT_3 in the current language.
		text = Device.strings.getString(OptionsScreen.languageIndex, new StringBuffer().append("ID_ACH_SHORT_").append(id).toString());
	}
}
