/*
 * Holds the single TwoLevelImageCache, created when this class loads.
 */
package com.jaldezo.yungou.imagecache;

/**
 * 利用虚拟机的机制实现线程安全的单例模式
 */

class SingletonHolder {
	static final TwoLevelImageCache INSTANCE = new TwoLevelImageCache();
}
