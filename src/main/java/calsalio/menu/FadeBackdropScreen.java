/*
 * Screen manager that paints the menu backdrop in render: a fixed-colour fill, then the logo
 * background and the logo, each drawn only when its flag is on and its static image from
 * MenuImages is loaded. The flags are protected, so subclasses can reach them.
 */
package calsalio.menu;

import javax.microedition.lcdui.Graphics;

public class FadeBackdropScreen extends calsalio.ui.ScreenManager {
    protected boolean fireBgLayerOn;
    protected boolean logoBgLayerOn;
    protected boolean logoLayerOn;

    public FadeBackdropScreen() {
        this.fireBgLayerOn = true;
        this.logoBgLayerOn = true;
        this.logoLayerOn = true;
    }

    public void render() {
    	this.logoLayerOn = true;
        calsalio.graphics.Painter.setColor(-15001317);
        calsalio.graphics.Painter.fillRect(0, 0, calsalio.core.Device.width, calsalio.core.Device.height);
        // The logo background is gated by logoBgLayerOn; fireBgLayerOn is not read here.
        if (logoBgLayerOn && calsalio.system.MenuImages.f1LogoBg != null) {
            calsalio.graphics.Painter.drawImage(calsalio.system.MenuImages.f1LogoBg, 0, 0, Graphics.TOP | Graphics.LEFT);
         }
        if (this.logoLayerOn && calsalio.system.MenuImages.f1Logo != null) {
            calsalio.graphics.Painter.drawImage(calsalio.system.MenuImages.f1Logo, 0, 2, Graphics.TOP | Graphics.LEFT);
         }
    }

    /**
     * Empty override, so this screen draws nothing in the frame step.
     */
    public void drawFrame() {
    }

    public final void hideLogoLayer(boolean hide) {
        this.logoLayerOn = !hide;
    }

}
