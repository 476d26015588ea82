/*
 * Reads a text list of frames and a sheet image, cuts each listed rectangle out of the sheet and
 * adds it to ImageCache as its own sprite. load calls parseFrameFile, which appends parsed frames
 * to a list kept across calls; load then crops only the frames added in this call. clear empties
 * the list so the next load starts again from index 0. Coordinates in the file are divided by the
 * static scale before cropping.
 */
package calsalio.graphics;

import calsalio.core.ResourceLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/*
 One frame per line: <SpriteName>, three separator characters, then
 <x> <y> <width> <height>
 */

public final class SpriteLoader {
	/**
	 * Divisor for frame coordinates: with scale 2, a frame at x 64 with width 32 is cut at x 32
	 * with width 16.
	 */
	public static int scale = 1;
	private Vector frames = null;

	public SpriteLoader() {
		frames = null;
	}
	/**
	 * Returns false if the file can't be opened or read; each byte read becomes one char, with no
	 * charset decoding.
	 */
	private boolean parseFrameFile(final String szTxtFile) {
		InputStream in;
		StringBuffer sb = new StringBuffer();
		int c;
		if ( (in = ResourceLoader.open(szTxtFile)) == null)
			return false;
		try {
			while ( (c = in.read()) != -1)
				sb.append( (char)c);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		Vector lines = new Vector();
		StringBuffer szTemp = new StringBuffer();
		for (int i = 0, lenz = sb.length(); i < lenz; i++) {
			// A \r or \n ends a line, and the character after it is skipped as well, so a line end
			// is treated as a two-character pair.
			if ( (c = sb.charAt(i)) == '\r' || c == '\n') {
				lines.addElement(szTemp.toString());
				szTemp.delete(0, sb.length());
				// skip next char too
				i++;
			} else
				szTemp.append( (char)c);
		}
		if (szTemp.length() > 0) { // one last frame remaining
			lines.addElement(szTemp.toString());
			szTemp.delete(0, sb.length());
		}
		if (frames == null) {
			frames = new Vector();
		}
		int i = 0;
		String line;
		String szChar;
		int fieldStart; // start of the next field
		int pos;
		int lenz;
		SpriteFrame f;
		for (i = 0; i < lines.size(); i++) {
			line = (String)lines.elementAt(i); // get line
			// Worked line "car = 4 8 16 32": the name ends at the first space, fieldStart jumps
			// past that space and the next two characters, x, y and width each end at a space, and
			// height takes the rest of the line, giving /car.png at 4,8 with size 16x32.
			for (fieldStart = pos = 0, lenz = line.length(), f = new SpriteFrame();
			pos < lenz; pos++) { // get path + name
				szChar = new StringBuffer().append(line.charAt(pos)).toString(); // get the character
				if (szChar.compareTo(new String(" ")) == 0) {
					f.name = new StringBuffer().append(new String("/")).append(szTemp.toString()).append(new String(".png")).
						toString();
					fieldStart = pos + 3;
					szTemp.delete(0, szTemp.length());
					break;
				} else
					szTemp.append(szChar);
			}
			// get x
			for (pos = fieldStart; pos < lenz; pos++) {
				szChar = new StringBuffer().append(line.charAt(pos)).toString(); // get the character
				if (szChar.compareTo(new String(" ")) == 0) {
					f.x = Integer.parseInt(szTemp.toString());
					fieldStart = pos + 1;
					szTemp.delete(0, szTemp.length());
					break;
				} else
					szTemp.append(szChar);
			}
			// get y
			for (pos = fieldStart; pos < lenz; pos++) {
				szChar = new StringBuffer().append(line.charAt(pos)).toString(); // get the character
				if (szChar.compareTo(new String(" ")) == 0) {
					f.y = Integer.parseInt(szTemp.toString());
					fieldStart = pos + 1;
					szTemp.delete(0, szTemp.length());
					break;
				} else
					szTemp.append(szChar);
			}
			// get w
			for (pos = fieldStart; pos < lenz; pos++) {
				szChar = new StringBuffer().append(line.charAt(pos)).toString(); // get the character
				if (szChar.compareTo(new String(" ")) == 0) {
					f.width = Integer.parseInt(szTemp.toString());
					fieldStart = pos + 1;
					szTemp.delete(0, szTemp.length());
					break;
				} else
					szTemp.append(szChar);
			}
			// get h
			for (pos = fieldStart; pos < lenz;) {
				szTemp.append(line.charAt(pos));
				pos++;
			}
			f.height = Integer.parseInt(szTemp.toString());
			szTemp.delete(0, szTemp.length());
			frames.addElement(f);
		}
		return true;
	}
	public final void load(final String szTXTfile, final String szPngFile) {
		// prevSize counts the frames from earlier calls so that only the frames parsed now get
		// cropped below.
		int prevSize = 0;
		if (frames != null) {
			prevSize = frames.size(); // frames parsed by earlier calls
		}
		if (!parseFrameFile(szTXTfile)) {
			return;
		}
		Image img = null, cropmap = null;
		try {
			img = Image.createImage(szPngFile);
		} catch (Exception e) {
		}
		
		// The sheet's pixels are read once here; cropImage then indexes into this array using w as
		// the row length.
		int w=img.getWidth(), h = img.getHeight();
		int[] pixels = new int[w*h];
		img.getRGB(pixels, 0, w, 0, 0, w, h);
		
		int s = scale;
		System.out.println(new StringBuffer().append("loading szPngFile... scale=").append(s).toString());
		int i = 0;
		int lenz = frames.size();
		for (i = prevSize; i < lenz; i++) {
			SpriteFrame f = (SpriteFrame)frames.elementAt(i);
			System.out.println(new StringBuffer().append("\tcreating + ").append(f.name).append("...").toString());
			// crop the image
			cropmap = cropImage(pixels, w, f.x / s, f.y / s, f.width / s, f.height / s);
			Sprite sprite = new Sprite();
			sprite.setName(f.name);
			sprite.setImage(cropmap);
			ImageCache.add(sprite);
		}
	}	
	/**
	 * Copies an h-row, w-column block starting at left,top from a row-major array whose rows are
	 * width long; the block has to lie inside the sheet for the indexes to stay in range.
	 */
	private static Image cropImage(final int[] pixels, final int width, final int left, final int top, final int w, final int h) {
		int[] imgdata = new int[w*h];
		for (int y=0; y<h; y++) {
			for (int x=0; x<w; x++) {
				imgdata[y*w+x] = pixels[(top+y)*width+(left+x)];
			}
		}
		return Image.createRGBImage(imgdata, w, h, true);
	}
	/**
	 * Both empties and drops the list, so the next load sees no earlier frames and prevSize is 0.
	 */
	public final void clear() {
		if (frames != null)
			frames.removeAllElements();
		frames = null;
	}
}
