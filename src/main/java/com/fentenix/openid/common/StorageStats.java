package com.fentenix.openid.common;

import java.io.File;

/**
 * Free space of the file system holding a path.
 */
public class StorageStats
{
	private final long availableBytes;

	private StorageStats(long availableBytes)
	{
		this.availableBytes = availableBytes;
	}

	/** Returns null when the path is null or does not exist. */
	public static StorageStats fromPath(File path)
	{
		if (path == null || !path.exists())
			return null;
		// Bytes usable by this process on that partition; 0 when the path names no partition.
		return new StorageStats(path.getUsableSpace());
	}

	public long getAvailableBytes()
	{
		return availableBytes;
	}
}
