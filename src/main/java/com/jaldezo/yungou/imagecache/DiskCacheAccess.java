package com.jaldezo.yungou.imagecache;

/**
 * Empty class with no members; nothing in the shown code refers to it.
 */
class DiskCacheAccess {
	
}
