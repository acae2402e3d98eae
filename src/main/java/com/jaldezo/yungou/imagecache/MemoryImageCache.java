package com.jaldezo.yungou.imagecache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 简单的内存图片缓存
 * <p>
 * 内部使用LRU算法
 */
public class MemoryImageCache {
	private LruCache<String, Bitmap> lruCache;

	public MemoryImageCache() {
		// Get max available VM memory in bytes.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory());

		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = maxMemory / 8;

		lruCache = new SizeOfBitmapCache(cacheSize);

	}

	public Bitmap get(String url) {
		synchronized (lruCache) {
			return lruCache.get(url);
		}

	}

	/**
	 * Keeps the first bitmap stored for a URL; later puts for the same key are ignored.
	 */
	public void put(String url, Bitmap bitmap) {
		synchronized (lruCache) {
			// Nested get takes the same monitor again; Java locks are reentrant, so this does not
			// deadlock.
			if (get(url) == null) {
				lruCache.put(url, bitmap);
			}
		}

	}
}
