/*
 * Exposes a static image width and height through read-only getters.
 */
package com.jaldezo.yungou.util;

public class ImageConfig {
	private static int width;
	private static int height;

	public static int getWidth() {
		return width;
	}

	public static int getHeight() {
		return height;
	}

}
