/*
 * Shared sprite cache: get loads a sprite by path on first request and returns the stored one
 * afterwards, while add and remove let other code register or drop sprites directly. Lookup is a
 * linear scan over the Vector, and remove matches by object identity, dropping only the first
 * match.
 */
package calsalio.graphics;

import java.util.Vector;

public final class ImageCache {
	private static Vector cache = new Vector(3, 2); // add two elements each time the Vector array reaches its capacity

	private static Sprite findOrCreate(final String path, final int width, final int height, final int[] data, final int[] alpha) {
		final int lenz = cache.size();
		for (int i = 0; i < lenz; i++) {
			// Interned strings compare by content, so this matches any cached sprite whose name
			// equals the path.
			if (((Sprite)cache.elementAt(i)).name.intern() == path.intern()) {
				return (Sprite)cache.elementAt(i);
			}
		}
		Sprite sprite = new Sprite();
		sprite.name = path;
		int loaded = 0;
		try {
			loaded = sprite.load(path, 0, 0, null, null);
		} catch (Exception e){
		}
		// A failed load, whether it returned 0 or threw, is not cached, so a later get for the
		// same path tries the file again.
		if (loaded == 0) {
			return null;
		}
		cache.addElement(sprite);
		return sprite;
	}
	public static Sprite get(final String path) {
		return findOrCreate(path, 0, 0, null, null);
	}
	public static void add(final Sprite sprite){
		cache.addElement(sprite);
	}
	public static void remove(final Sprite sprite){
		for (int i = 0, lenz=cache.size(); i < lenz; i++) {
			if(cache.elementAt(i) == sprite){
				cache.removeElementAt(i);
				break;
			}
		}
	}	
}
