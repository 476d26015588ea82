/*
 * Command screen that draws the menu backdrop and lets callers switch its two background layers
 * through showLogoBgLayer and showFireBgLayer. The logo flag is private and set only in the
 * constructor, so the logo draws whenever its image is loaded.
 */
package calsalio.menu;

import javax.microedition.lcdui.Graphics;

/**
 * Command screen with the same backdrop as BackdropScreen. logoBgLayerOn gates the logo background
 * and fireBgLayerOn the bottom fire image.
 */
public class ToggleBackdropScreen extends calsalio.ui.CommandScreen {
	private boolean logoBgLayerOn;
	private boolean fireBgLayerOn;
   private boolean logoLayerOn;

    public ToggleBackdropScreen() {
        this.logoBgLayerOn = true;
        this.fireBgLayerOn = true;
        this.logoLayerOn = true;
    }

    public void render() {
        calsalio.graphics.Painter.setColor(-15001317);
        calsalio.graphics.Painter.fillRect(0, 0, calsalio.core.Device.width, calsalio.core.Device.height);
        if (this.logoBgLayerOn && calsalio.system.MenuImages.f1LogoBg != null) {
            calsalio.graphics.Painter.drawImage(calsalio.system.MenuImages.f1LogoBg, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        if (this.logoLayerOn && calsalio.system.MenuImages.f1Logo != null) {
            calsalio.graphics.Painter.drawImage(calsalio.system.MenuImages.f1Logo, 0, 2, Graphics.TOP | Graphics.LEFT);
        }

        // Anchoring by the bottom edge at y equal to the screen height keeps the fire image flush
        // with the bottom of the screen whatever its height.
        if (this.fireBgLayerOn && calsalio.system.MenuImages.fireBg != null) {
            calsalio.graphics.Painter.drawImage(calsalio.system.MenuImages.fireBg, 0, calsalio.core.Device.height, Graphics.BOTTOM | Graphics.LEFT);
        }

    }

    /**
     * Empty body, so choosing a row on this screen does nothing.
     */
    public void onCommand(int row) {
    }

    public final void showLogoBgLayer(boolean show) {
        this.logoBgLayerOn = show;
    }

    public final void showFireBgLayer(boolean show) {
        this.fireBgLayerOn = show;
    }

}
