package com.jaldezo.yungou.imagecache;

/**
 * Empty class with no members; nothing refers to it.
 */
class DiskCacheAccess {
	
}
