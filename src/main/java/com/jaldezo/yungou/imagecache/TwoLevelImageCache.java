/*
 * Implements Volley's ImageCache by checking memory first, then disk, and copying disk hits into
 * memory; putBitmap writes to both levels. The only instance comes from SingletonHolder, so every
 * ImageLoader that uses getInstance shares it.
 */
package com.jaldezo.yungou.imagecache;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader.ImageCache;

public class TwoLevelImageCache implements ImageCache {

	public static TwoLevelImageCache getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Creating the disk cache cleans its directory, which happens once, when the singleton is
	 * built.
	 */
	private DiskImageCache diskCache = new DiskImageCache();
	private MemoryImageCache memoryCache = new MemoryImageCache();

	TwoLevelImageCache() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.android.volley.toolbox.ImageLoader.ImageCache#getBitmap(java.
	 * lang.String)
	 */
	@Override
	public Bitmap getBitmap(String url) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap == null) {
			bitmap = diskCache.get(url);
			if (bitmap != null) {
				memoryCache.put(url, bitmap);
			}
		}
		return bitmap;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.android.volley.toolbox.ImageLoader.ImageCache#putBitmap(java.
	 * lang.String, android.graphics.Bitmap)
	 */
	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		memoryCache.put(url, bitmap);
		diskCache.writeBitmap(bitmap, url);
	}

	/**
	 * 只从内存缓存中获取图片
	 */
	public Bitmap getBitmapOnlyMemory(String url) {
		// Skips the disk lookup and promotion, so an image that is only on disk returns null.
		return memoryCache.get(url);
	}

}
