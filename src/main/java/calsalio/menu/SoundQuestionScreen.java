/*
 * Asks whether to play with sound, enables or disables device sound and adjusts
 * SoundManager.volume to match, then opens the splash screen; every route, including select and
 * fire, ends at SplashScreen through openSplash.
 */
package calsalio.menu;

import calsalio.core.Device;
import calsalio.system.SoundManager;

public final class SoundQuestionScreen extends ImageTextScreen {
	public SoundQuestionScreen(final String text, final String message, final int color, final String pattern, final int frameCount, final long delay) {
		super(text, message, -15001317, pattern, 4);
	}
	/**
	 * A volume of 0 is raised to VOLUME_LOW so that turning sound on is audible. Both choices then
	 * continue to the splash screen.
	 */
	public final boolean onConfirm() {
		Device.sound.enable();
		if (SoundManager.volume == 0) {
			SoundManager.volume = SoundManager.VOLUME_LOW;
		}
		openSplash();
		return true;
	}
	public final boolean onSecondary() {
		Device.sound.disable();
		// The volume is forced to 0 so the stored setting agrees with the disabled sound.
		if (SoundManager.volume != 0) {
			SoundManager.volume = 0;
		}
		openSplash();
		return true;
	}
	public final boolean onSelect() {
		return activate();
	}
	/**
	 * Fire counts as the secondary choice, which turns sound off.
	 */
	public final boolean onFire() {
		return onSecondary();
	}
	private static void openSplash() {
		calsalio.ui.ScreenManager.show(new SplashScreen());
	}
}
