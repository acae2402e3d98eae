package com.jaldezo.yungou.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap decoding for the image cache.
 */
public class BitmapUtil {

	/**
	 * Decodes the file as RGB_565 (half the memory of ARGB_8888); null when it is missing or not
	 * an image.
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap decodeFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 has no alpha channel, so transparent areas come out opaque.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// Both purgeable flags are ignored from Android 5.0 on.
		options.inPurgeable = true;
		options.inInputShareable = true;
		return BitmapFactory.decodeFile(path, options);
	}
}
