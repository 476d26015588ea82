/*
 * Full-screen list menu with the shared backdrop. render clears the screen to a fixed colour and
 * stacks the logo background, the logo and a fire image pinned to the bottom edge, each only when
 * its flag is set and its image is loaded. drawFrame adds a band of grey bars below the logo
 * background, then lets the list screen draw its own frame over them.
 */
package calsalio.menu;

import javax.microedition.lcdui.Graphics;

public class BackdropScreen extends calsalio.ui.ListScreen {
	private boolean showLogoBgLayer;
	private boolean showFireBgLayer;
   private boolean showLogoLayer;

    public BackdropScreen(int type, boolean modal, int style) {
        super(0, false, style);
        this.showLogoBgLayer = true;
        this.showFireBgLayer = true;
        this.showLogoLayer = true;
    }

    public final void render() {
    	// The logo and fire layers are switched back on every frame, so only the logo background flag can stay
    	// off between frames.
    	this.showLogoLayer = true;
    	this.showFireBgLayer = true;
        calsalio.graphics.Painter.setColor(-15001317);
        calsalio.graphics.Painter.fillRect(0, 0, calsalio.core.Device.width, calsalio.core.Device.height);
        
        if (this.showLogoBgLayer && calsalio.system.MenuImages.f1LogoBg != null) {
            calsalio.graphics.Painter.drawImage(calsalio.system.MenuImages.f1LogoBg, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        if (this.showLogoLayer && calsalio.system.MenuImages.f1Logo != null) {
            calsalio.graphics.Painter.drawImage(calsalio.system.MenuImages.f1Logo, 0, 2, Graphics.TOP | Graphics.LEFT);
         }

        if (this.showFireBgLayer && calsalio.system.MenuImages.fireBg != null) {
            calsalio.graphics.Painter.drawImage(calsalio.system.MenuImages.fireBg, 0, calsalio.core.Device.height, Graphics.BOTTOM | Graphics.LEFT);
        }

    }
    
   public void drawFrame()
   {
	   // tile the grey bars across the screen just below the logo background
	   int yPos = calsalio.core.Device.height / 2 - 150 + calsalio.system.MenuImages.f1LogoBg.getHeight();
	   for (int i = 0; i < calsalio.core.Device.width; i += calsalio.system.MenuImages.greyBars[0].getWidth())
	   {
		   // Bar 0 hangs from yPos by its top edge and bar 1 rests on it by its bottom edge, so
		   // the two meet at yPos; both step across by bar 0's width.
		   calsalio.graphics.Painter.drawImage(calsalio.system.MenuImages.greyBars[0], i, yPos, Graphics.TOP | Graphics.LEFT);
		   calsalio.graphics.Painter.drawImage(calsalio.system.MenuImages.greyBars[1], i, yPos, Graphics.BOTTOM | Graphics.LEFT);
	   }
       super.drawFrame();
   }

    public void onExit() {
    }
}
