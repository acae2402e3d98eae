package com.jaldezo.yungou.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prepares pictures for upload: saves bitmaps and shrinks large image files, writing into
 * StorageUtil's temp directory.
 */
public class ImageCompressor {

	/** Files up to this size are uploaded as they are. */
	private static final long MAX_FILE_SIZE = 200 * 1024;
	/** Longest side, in pixels, of a shrunk picture. */
	private static final int MAX_SIDE = 1280;
	/**
	 * Used for shrunk copies only. saveBitmap writes at quality 100.
	 */
	private static final int JPEG_QUALITY = 80;

	public ImageCompressor() {
	}

	/**
	 * Saves the bitmap as a JPEG in the temp directory; the file's path, or null if it could not
	 * be written.
	 */
	public String saveBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		return writeJpeg(bitmap, 100);
	}

	/**
	 * A path to upload in place of the given one: the same path when the file is small enough (or
	 * cannot be shrunk), else a scaled-down JPEG copy.
	 */
	public String compressImageIfNeeded(String path) {
		File file = new File(path);
		// A missing file is handed back unchanged rather than reported.
		if (!file.exists() || file.length() <= MAX_FILE_SIZE) {
			return path;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode reads the size without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample until the longest side fits. For example, 4000x3000 gives 4000/2 =
		// 2000 (too big) and then 4000/4 = 1000, so sampleSize is 4 and the image is about
		// 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return path;
		}
		String compressed = writeJpeg(bitmap, JPEG_QUALITY);
		// The bitmap cannot be drawn after this call.
		bitmap.recycle();
		return compressed == null ? path : compressed;
	}

	private String writeJpeg(Bitmap bitmap, int quality) {
		StorageUtil.createTempDir();
		// File names differ only by the millisecond in which they are written.
		File out = new File(StorageUtil.getTempDirPath(), "img_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
			stream.flush();
			return out.getAbsolutePath();
		} catch (IOException e) {
			Logger.e("ImageCompressor: " + e.getMessage());
			return null;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					Logger.e("ImageCompressor: " + e.getMessage());
				}
			}
		}
	}
}
