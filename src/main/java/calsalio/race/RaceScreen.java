/*
 * Runs the race after the countdown. It marks the race as running and draws the HUD, and shows the
 * last countdown stage for the first 10 frames. It flashes the finish image near the end of the
 * last lap and switches to GameLogicState once the player has finished.
 */
package calsalio.race;

import javax.microedition.lcdui.Graphics;

import calsalio.core.Device;
import calsalio.graphics.Painter;
import calsalio.menu.DebugOptions;

public final class RaceScreen implements KartControl {
	private float elapsed = 0f;

	private int frames = 0;

	private boolean paused = false;
	
	public RaceScreen(){
		RaceScreen.this.frames = 0;
		RaceScreen.this.elapsed = 0f;
	}
	public final void onStart() {
		RaceScene.running = true;
		for(int i=0;i<RaceScene.sprites.size();i++){
			RaceScene.sprites.elementAt(i);
		}
	}

	public final void onTick(float dt) {
		Hud.update(dt);
		if (RaceScene.getPlayerCar().checkpointIndex == RaceScene.raceLaps){
			RaceScreen.this.elapsed += dt;
		}
		if ( RaceScene.getPlayerCar().checkpointIndex == RaceScene.raceLaps) {
			CameraRig.setMode(5);
	
			// elapsed sums dt only while the player is finished, so the switch comes once more
			// than 2 units of dt have passed since finishing.
			if (RaceScreen.this.elapsed > 2f) {
				RaceScene.instance.setOverlay(new GameLogicState());
			}
		}
	}

	public final void onPause() {
		if (Device.getInstance().isPaused()) {
			return;
		}
		if (!Device.getInstance().isPaused()) {
			Hud.renderHud();
		}
		if (RaceScene.hud != null && DebugOptions.drawHud&&frames>2) {
			RaceScene.hud.draw();
		}
		if (RaceScreen.this.frames < 10) {
			Countdown.setStage(5);
			Countdown.draw();
		}
		RaceScreen.this.frames++;

		boolean renderGo = false;
		
		RaceEntity player = RaceScene.getPlayerCar();
		int trackSize = Track.segmentCount();

		// On the last lap the finish image flashes faster near the end: with 100 points, point 90
		// toggles every 10 frames and point 99 every 5.
		if ((player.checkpointIndex + 1) == RaceScene.raceLaps) {

			// flash faster as the player nears the end of the last lap
			int point = player.centerIndex;
			// Flashing starts within the last 19 points: with 100 points it begins at point 81,
			// which toggles every 14 frames.
			if (point > trackSize - 20) {
				int range = 1 + ((trackSize - point) / 2);
				int a = (frames) / (range + 4);
				renderGo=(a%2)==0;
			}
		}
		else if (player.checkpointIndex== RaceScene.raceLaps) {
			// Once the player has finished, the image stays on.
			renderGo = true;
		}

		if(renderGo)
			Painter.drawImage(Resources.finishImage,
			 Device.screenWidth >> 1,
			 Device.screenHeight / 4,
			 Graphics.HCENTER | Graphics.TOP);
	}

	public final void onStop() {
	}
}
