/*
 * Bounds an LruCache of bitmaps by byte size rather than entry count, so maxSize is in bytes.
 */
package com.jaldezo.yungou.imagecache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 简单继承LruCache
 */

class SizeOfBitmapCache extends LruCache<String, Bitmap> {

	SizeOfBitmapCache(int maxSize) {
		super(maxSize);
	}

	/**
	 * 计算缓存的图片对象的大小
	 */
	protected int sizeOfBitmap(String url, Bitmap bitmap) {
		// Row bytes times height: a 100 px wide ARGB_8888 bitmap has 400 row bytes, and 50 rows
		// give 20000.
		return bitmap != null ? bitmap.getRowBytes() * bitmap.getHeight() : 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.util.LruCache#sizeOf(java.lang.Object, java.lang.Object)
	 */
	@Override
	protected int sizeOf(String key, Bitmap value) {
		return sizeOfBitmap(key, value);
	}

}
