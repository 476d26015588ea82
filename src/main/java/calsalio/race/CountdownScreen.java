/*
 * Runs the six-second start countdown. Each time the whole-second count changes, it plays one
 * sound event for seconds one to five and another from six on, and it then replaces the overlay
 * with RaceScreen. The countdown stage it draws trails the second count by one, so it is -1 during
 * the first second.
 */
package calsalio.race;

import calsalio.core.Device;

public final class CountdownScreen implements KartControl {
	private int secondsElapsed;

	private long startTime;

	private int levelIndex;

	/**
	 * Stops the race and restores the normal time scale before timing starts; the no-argument form
	 * only resets the HUD and the timer.
	 */
	public CountdownScreen(int levelIndex) {
		secondsElapsed = 0;
		RaceScene.running = false;
		this.levelIndex = levelIndex;
		RaceScene.timeScale = 1.0f;
		Hud.reset();
		secondsElapsed = 0;
		this.startTime = System.currentTimeMillis();
	}

	public CountdownScreen() {
		this.startTime = System.currentTimeMillis();
		Hud.reset();
	}

	public final void onStart() {
		new Integer(levelIndex);
		Device.soundManager.handleEvent(2);
		CameraRig.setMode(1);
		Hud.setLapCount(0, RaceScene.raceLaps);
	}

	public final void onTick(float dt) {
		CameraRig.resetYaw(0f);
		int totalSeconds = (int) ((System.currentTimeMillis() - this.startTime) / (long) 1000);

		if (totalSeconds != this.secondsElapsed) {
			this.secondsElapsed = totalSeconds;

			if (this.secondsElapsed < 6) {
				Device.soundManager.handleEvent(3);
			} else {
				Device.soundManager.handleEvent(4);
			}
		}
		if (this.secondsElapsed >= 6) {
			RaceScene.instance.setOverlay(new RaceScreen());
		}
	}

	public final void onPause() {
		if (Device.getInstance().isPaused()) {
			return;
		}
		if (!Device.getInstance().isPaused()) {
			Hud.renderHud();
		}
		Countdown.setStage(this.secondsElapsed - 1);
		Countdown.draw();
	}

	public final void onStop() {
	}
}
