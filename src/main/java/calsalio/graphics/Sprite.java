/*
 * Holds an lcdui Image and its name. load creates the image from a jar resource path, and the size
 * getters read from that image, so they need a load or setImage first.
 */
package calsalio.graphics;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * An image keyed by its resource path, e.g. "/menu/sel.png". Drawn through Painter.
 */
public class Sprite {
	public String name;
	public Image image;
	/**
	 * Loads the image from the resource path. The size and pixel arguments are unused. Returns
	 * non-zero on success.
	 */
	public int load(final String path, final int w, final int h, final int[] data, final int[] alpha) throws IOException {
		// A missing or unreadable resource makes createImage throw IOException.
		image = Image.createImage(path);
		return image != null ? 1 : 0;
	}
	public void setName(final String name) {
		this.name = name;
	}
	public void setImage(final Image image) {
		this.image = image;
	}
	public int getWidth() {
		return image.getWidth();
	}
	public int getHeight() {
		return image.getHeight();
	}
}
