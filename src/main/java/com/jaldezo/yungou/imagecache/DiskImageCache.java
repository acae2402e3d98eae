/*
 * Stores bitmaps as PNG files named by the MD5 of their URL plus a .cach suffix, in the directory
 * from StorageUtil, and reads them back by the same name. Each successful read refreshes the
 * file's modification time. The constructor trims the directory oldest-first, so modification time
 * serves as the LRU order. Writes are skipped when free external storage is under 10 MB.
 */
package com.jaldezo.yungou.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.jaldezo.yungou.util.BitmapUtil;
import com.jaldezo.yungou.util.Md5Util;
import com.jaldezo.yungou.util.StorageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 简单的磁盘缓存实现
 * <p>
 * 实现了简单的LRU算法
 */
public class DiskImageCache {

	/**
	 * 构造时清理缓存目录
	 */
	public DiskImageCache() {
		cleanCacheDir(getCacheDir());
	}

	public Bitmap get(String url) {
		String cachePath = getCacheDir() + "/" + buildFileName(url);
		File cacheFile = new File(cachePath);
		if (cacheFile.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			Bitmap bitmap = BitmapUtil.decodeFile(cachePath);
			if (bitmap != null) {
				// Refreshing the time keeps recently read files at the end of the oldest-first
				// sort in cleanCacheDir.
				touchFile(cachePath);
				return bitmap;
			} else {
				// An undecodable file is deleted; otherwise contains would stay true and
				// writeBitmap would never replace it.
				cacheFile.delete();
			}
		}
		return null;
	}

	/**
	 * 将图片写入到缓存，头部先判断是否已经存在以及剩余空间是否足够，存放的格式是PNG，不压缩的情况
	 */
	public void writeBitmap(Bitmap bitmap, String url) {
		// Existing files are never overwritten. Free space must be at least 10 MB, so with 9 MB
		// free the write is skipped.
		if (bitmap == null || contains(url)
				|| MAX_CACHE_OTHER_SIZE_MB > getAvailableSizeMb()) {
			return;
		}
		String filename = buildFileName(url);
		String dir = getCacheDir();
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File cacheFile = new File(dir + "/" + filename);
		try {
			cacheFile.createNewFile();
			FileOutputStream out = new FileOutputStream(cacheFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			Log.w("-----ImageFileCache-----", "FileNotFoundException");
		} catch (IOException e) {
			Log.w("-----ImageFileCache-----", "IOException");
		}
	}

	/**
	 * 是否存在缓存数据，根据是否存在缓存文件
	 */
	private boolean contains(String url) {
		String filename = buildFileName(url);
		String cachePath = getCacheDir() + "/" + filename;
		return new File(cachePath).exists();
	}

	/**
	 * 10485760 bytes is 10 × 1048576, i.e. 10 MB, the directory size limit checked in
	 * cleanCacheDir.
	 */
	private static final int MAX_CACHE_SIZE = 10485760;
	private static final int MAX_CACHE_OTHER_SIZE_MB = 10;

	/**
	 * 清理缓存
	 */
	private boolean cleanCacheDir(String dir) {
		File[] files = new File(dir).listFiles();
		// A missing or unlistable directory counts as success.
		if (files == null) {
			return true;
		}

		// 当缓存文件夹存在时候，且是挂载
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			int dirSize = 0;
			for (int i = 0; i < files.length; i++) {
				// Only .cach files add to the measured size; other files in the directory are not
				// counted.
				if (files[i].getName().contains(".cach")) {
					dirSize += files[i].length();
				}
			}

			// 当缓存大小超过上限，或者剩余空间少于10M，则清除LRU40%的文件
			if (dirSize > MAX_CACHE_SIZE
					|| MAX_CACHE_OTHER_SIZE_MB > getAvailableSizeMb()) {
				// At least one slot is chosen: 10 files give (int)(4.0 + 1) = 5, and 1 file gives
				// (int)(0.4 + 1) = 1. The slots span all files, but among the oldest only the
				// .cach ones are deleted.
				int removeFactor = (int) ((0.40 * files.length) + 1);
				Arrays.sort(files, new FileAgeComparator(this));
				for (int i = 0; i < removeFactor && i < files.length; i++) {
					if (files[i].getName().contains(".cach")) {
						files[i].delete();
					}
				}
			}

			// Returns true only when more than 10 MB is free after cleaning; unmounted storage
			// also yields false.
			if (getAvailableSizeMb() > MAX_CACHE_OTHER_SIZE_MB) {
				return true;
			}
		}
		return false;

	}

	/**
	 * 修改文件的最后修改时间，用于LRU清理
	 */
	public void touchFile(String filePath) {
		File file = new File(filePath);
		file.setLastModified(System.currentTimeMillis());
	}

	/**
	 * 获取SD卡剩余空间
	 * <p>
	 * 单位是M
	 */
	private int getAvailableSizeMb() {
		String root = Environment.getExternalStorageDirectory().getPath();
		StatFs stat = new StatFs(root);
		// Doubles keep blocks × block size from overflowing int. For example, 1,000,000 blocks of
		// 4096 bytes is 4,096,000,000 bytes, which divides by 1048576 to 3906 MB.
		double sdAvailSize = (double) stat.getAvailableBlocks()
				* (double) stat.getBlockSize();
		// 1024 1024 = MB,换算为mb单位
		return (int) (sdAvailSize / 1048576);
	}

	private String buildFileName(String url) {
		return Md5Util.md5(url) + ".cach";
	}

	private String getCacheDir() {
		return StorageUtil.getCacheDirPath();
	}
}
