/*
 * Orders files by last-modified time, oldest first, for the eviction sort in DiskImageCache; equal
 * times compare as 0.
 */
package com.jaldezo.yungou.imagecache;

import java.io.File;
import java.util.Comparator;

class FileAgeComparator implements Comparator {

	final DiskImageCache cache;

	FileAgeComparator(DiskImageCache diskimagecache) {
		cache = diskimagecache;
	}

	@Override
	public int compare(Object obj, Object obj1) {
		return compareLastModified((File) obj, (File) obj1);
	}

	public int compareLastModified(File f, File f2) {
		if (f.lastModified() > f2.lastModified()) {
			return 1;
		}
		if (f.lastModified() == f2.lastModified()) {
			return 0;
		} else {
			return -1;
		}
	}
}
