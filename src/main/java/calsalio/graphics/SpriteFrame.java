/*
 * Holds the name of one frame and its rectangle within the sheet.
 */
package calsalio.graphics;

/**
 * One frame of a sprite sheet, as parsed by SpriteLoader.
 */
final class SpriteFrame {
	String name;
	int x, y, width, height;
}
