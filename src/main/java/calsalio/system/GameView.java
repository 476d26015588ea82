/*
 * Full-screen game canvas that tracks whether it is visible and passes GameCanvas size, graphics,
 * flushing and key-state reads to the rest of the game. Hiding it marks it unshown, can start a
 * new game, clears its direction flags, stops music and sets the static paused flag that
 * Application.startApp checks. Showing it again resumes music on every show except the first.
 */
package calsalio.system;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import calsalio.core.Device;
import calsalio.ui.ScreenManager;

public class GameView extends GameCanvas {
    private boolean firstShowPending;
    public boolean shown;
    private boolean wasUpPressed;
    private boolean wasLeftPressed;
    private boolean wasRightPressed;
    private boolean wasDownPressed;
    public static boolean paused = false;

    public GameView() {
        // false keeps normal key events reaching the canvas alongside getKeyStates polling.
        super(false);
        this.firstShowPending = true;
        this.shown = true;
        this.wasUpPressed = false;
        this.wasLeftPressed = false;
        this.wasRightPressed = false;
        this.wasDownPressed = false;
        this.setFullScreenMode(true);
        // Pointer support is known as soon as the view exists.
        Device.touchSupported = super.hasPointerEvents();
    }

    @Override
	protected void hideNotify() 
	{
        this.shown = false;
        if (Device.state().mode != 3 && ScreenManager.getCurrent() == null) 
        {
            Device.state().startNewGame();
        }

        this.wasLeftPressed = false;
        this.wasUpPressed = false;
        this.wasRightPressed = false;
        this.wasDownPressed = false;
        if (Device.sound != null) 
        {
            Device.sound.stopMusic();
        }
        paused = true;
       
    }

    @Override
	protected void showNotify() {
        this.shown = true;
        if (Device.sound != null) {
            // firstShowPending is cleared after the first show, so music resumes only on a return
            // from a hide, not at startup.
            if (!this.firstShowPending) {
                Device.sound.resumeMusic();
            }
        }

        this.firstShowPending = false;
    }

    public final int getScreenHeight() {
        return super.getHeight();
    }

    public final int getScreenWidth() {
        return super.getWidth();
    }

    public final Graphics getCanvasGraphics() {
        return super.getGraphics();
    }

    public final void flushScreen() {
    	super.flushGraphics();
    }

    public final boolean isLeftHeld() {
        // Each call polls getKeyStates anew, which also clears the GameCanvas latched presses, so
        // a quick tap is seen only by the first read after it.
        if ((super.getKeyStates() & LEFT_PRESSED) != 0) {
            return true;
        }
        return false;
    }

    public final boolean isRightHeld() {
        if ((super.getKeyStates() & RIGHT_PRESSED) != 0) {
            return true;
        }
        return false;
    }

    public final boolean isUpHeld() {
        if ((super.getKeyStates() & UP_PRESSED) != 0) {
            return true;
        }
        return false;
    }

    public final boolean isDownHeld() {
        if ((super.getKeyStates() & DOWN_PRESSED) != 0) {
            return true;
        }
        return false;
    }

    public final int readKeyStates() {
       return super.getKeyStates();
    }
    public int getGameAction(int keyCode)
	{
	    return super.getGameAction(keyCode);
	}
	public boolean isShown() {
	return super.isShown();
	}


}
