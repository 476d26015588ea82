/*
 * Static drawing front end over one MIDP Graphics object that setGraphics installs and every draw
 * call then uses, so setGraphics must be called before any drawing. It also remembers the last
 * clip rectangle so callers can read it back, and offers a bilinear image scaler that works on raw
 * ARGB pixel arrays.
 */
package calsalio.graphics;

import calsalio.system.Application;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Painter {
	/**
	 * Shared by all callers; stays null until setGraphics is called.
	 */
	private static Graphics graphics = null;
	private static int clipX, clipY, clipWidth, clipHeight;
	public static void setGraphics(final Graphics _graphics) {
		graphics = _graphics;
	}
	public static void drawText(final String text, final int x, final int y, final int alignment) {
		graphics.drawString(text, x, y, alignment);
	}
	public static Graphics getGraphics() {
		return graphics;
	}
	public static void refreshScreen() {
		Application.view.flushScreen();
	}
	public static void setColor(final int color) {
		graphics.setColor(color);
	}
	public static void fillRect(final int x, final int y, final int width, final int height) {
		graphics.fillRect(x, y, width, height);
	}
	public static void drawLine(final int x1, final int y1, final int x2, final int y2) {
		graphics.drawLine(x1, y1, x2, y2);
	}
	public static void setClipRect(final int x, final int y, final int width, final int height) {
		clipX = x;
		clipY = y;
		clipWidth = width;
		clipHeight = height;		
		graphics.setClip(x, y, width, height);
	}
	/**
	 * Narrows the clip already set on the Graphics, but the stored fields take the requested
	 * rectangle as given, so the getters report that rectangle rather than the resulting
	 * intersection.
	 */
	public static void intersectClip(final int x, final int y, final int width, final int height) {
		clipX = x;
		clipY = y;
		clipWidth = width;
		clipHeight = height;
		graphics.clipRect(x, y, width, height);
	}
	public static int getClipX(){
		return clipX;
	}
	public static int getClipY(){
		return clipY;
	}
	public static int getClipWidth(){
		return clipWidth;
	}
	public static int getClipHeight(){
		return clipHeight;
	}
	/**
	 * Draws the whole image through drawRegion with transform 0, so the anchor applies to the
	 * full, untransformed image.
	 */
	public static void drawImageAt(final Sprite sprite, final int x, final int y, final int anchor) {
		graphics.drawRegion(sprite.image, 0, 0, sprite.image.getWidth(), sprite.image.getHeight(), 0, x, y, anchor);
	}
	public static void drawImage(final Sprite sprite, final int x, final int y, final int anchor) {
		graphics.drawImage(sprite.image, x, y, anchor);
	}
	public static void drawImageRegion(final Sprite sprite, final int xSrc, final int ySrc, final int width, final int height, final int transform, final int xDst, final int yDst, final int anchor) {
		graphics.drawRegion(sprite.image, xSrc, ySrc, width, height, transform, xDst, yDst, anchor);		
	}
	/**
	 * Returns srcImg itself when the size already matches and null when its pixels can't be read;
	 * otherwise it builds a new image from the interpolated pixel array.
	 */
	public static Image scaleImage (final Image srcImg, final int w2, final int h2, final boolean antialiase) {

		int w1 = srcImg.getWidth();
		int h1 = srcImg.getHeight();  

		int [] rgb2 = new int[w2*h2];
		int [] rgb1 = new int[w1*h1];

		if (w1 == w2 && h1 == h2) return srcImg;

		try { srcImg.getRGB(rgb1, 0, w1, 0, 0, w1, h1); }
		catch (Exception e) { return null; }

		// bilinear interpolation of blue, green and red; alpha is taken from the nearest pixel
		float x_ratio = (float)w1/w2;
		float y_ratio = (float)h1/h2;

		// Example: a 4-pixel-wide source scaled to 8 gives x_ratio 0.5; x=3 maps to srcX 1.5, so
		// x0 is 1, x_diff is 0.5 and columns 1 and 2 weigh equally. At x=7, srcX is 3.5 and x1 is
		// clamped to column 3.
		for (int x=0; x<w2; x++){
			for (int y=0; y<h2; y++){
				float srcX = x * x_ratio;
				float srcY = y * y_ratio;
				int x0 = (int)srcX;
				int y0 = (int)srcY;
				float x_diff = srcX - x0;
				float y_diff = srcY - y0;
				float x_rest = 1.0F - x_diff;
				float y_rest = 1.0F - y_diff;

				// neighbours, clamped at the right and bottom edge
				int x1 = (x0 + 1 >= w1) ? x0 : x0 + 1;
				int y1 = (y0 + 1 >= h1) ? y0 : y0 + 1;

				// Pixels are 0xAARRGGBB in a row-major array whose rows are w1 long, which is why
				// blue is the low byte below.
				int p1 = rgb1[x0 + y0*w1];   //current pixel
				int p2 = rgb1[x0 + y1*w1];   //one pixel line down
				int p3 = rgb1[x1 + y0*w1];   //one pixel right
				int p4 = rgb1[x1 + y1*w1];   //one pixel line down and right

				//blue element
				float blue = ((p1 & 0xff)*x_rest + (p3 & 0xff)*x_diff)*y_rest
						+ ((p2 & 0xff)*x_rest + (p4 & 0xff)*x_diff)*y_diff;

				//green element
				float green = ((p1 >> 8 & 0xff)*x_rest + (p3 >> 8 & 0xff)*x_diff)*y_rest
						+ ((p2 >> 8 & 0xff)*x_rest + (p4 >> 8 & 0xff)*x_diff)*y_diff;

				//red element
				float red = ((p1 >> 16 & 0xff)*x_rest + (p3 >> 16 & 0xff)*x_diff)*y_rest
						+ ((p2 >> 16 & 0xff)*x_rest + (p4 >> 16 & 0xff)*x_diff)*y_diff;

				//alpha element
				float alpha = p1 >> 24;

				//put it all together
				rgb2[x + y*w2] = (int)blue + ((int)green << 8) + ((int)red << 16) + ((int)alpha << 24);
			}
		}

		// Passing true makes createRGBImage keep each pixel's alpha byte instead of treating the
		// image as opaque.
		return Image.createRGBImage(rgb2, w2, h2, true); 
	}
}
