package com.jaldezo.yungou.util;

import android.os.Environment;

import java.io.File;

public class StorageUtil {

	// 获取ExternalStorageDirectory路径
	public static final String externalStorageRoot = Environment
			.getExternalStorageDirectory().toString();

	/**
	 * Check the SD card
	 * 
	 * @return 验证SD卡是否存在
	 */
	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Creates a directory if it not exists.
	 * 
	 * @param path
	 *            The directory to be created.
	 */
	public static void createDirectory(String path) {
		// A null or empty path does nothing; the mkdirs result is not checked.
		if (null != path && !path.equals("")) {
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}

	/**
	 * Creates a temp directory in SD card if it not exists.
	 */
	public static void createTempDir() {
		final String directory = getTempDirPath();
		createDirectory(directory);
	}

	/**
	 * 返回Temp目录路径.
	 * 
	 * @return Temp目录路径
	 */
	public static String getTempDirPath() {
		// Temp and cache share one parent under external storage; CacheSizeTask measures and
		// clears both.
		String dirPath = externalStorageRoot + File.separator;
		return dirPath + "xcyyg/image/temp";
	}

	/**
	 * 返回Cache目录路径.
	 * 
	 * @return Cache目录路径
	 */
	public static String getCacheDirPath() {
		String dirPath = externalStorageRoot + File.separator;
		return dirPath + "xcyyg/image/cache";
	}
}
