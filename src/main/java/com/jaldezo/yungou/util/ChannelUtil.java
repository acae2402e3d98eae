package com.jaldezo.yungou.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the application's manifest meta-data (e.g. the install "channel").
 */
public class ChannelUtil {

	/**
	 * The meta-data value under key, or null when it is missing.
	 */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares none. Values may be numbers or booleans,
			// hence toString.
			if (info.metaData != null && info.metaData.get(key) != null) {
				return info.metaData.get(key).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(e.getMessage());
		}
		return null;
	}
}
