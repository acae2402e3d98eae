/*
 * Answers whether an app is installed by asking PackageManager for its package info: a lookup that
 * succeeds means installed, and NameNotFoundException means not. Four package-name constants feed
 * the public checks, and the remaining methods are aliases that call another check for the same
 * constant.
 */
package com.jaldezo.yungou.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the apps used for login, sharing and payment are installed.
 */
public class AppInstallChecker {

	private static final String WECHAT = "com.tencent.mm";
	private static final String QQ = "com.tencent.mobileqq";
	private static final String WEIBO = "com.sina.weibo";
	private static final String ALIPAY = "com.eg.android.AlipayGphone";

	public static boolean isWechatInstalled(Context context) {
		return isInstalled(context, WECHAT);
	}

	public static boolean isWeixinInstalled(Context context) {
		return isWechatInstalled(context);
	}

	public static boolean isWxInstalled(Context context) {
		return isWechatInstalled(context);
	}

	public static boolean isQqInstalled(Context context) {
		return isInstalled(context, QQ);
	}

	public static boolean isWeiboInstalled(Context context) {
		return isInstalled(context, WEIBO);
	}

	public static boolean isSinaInstalled(Context context) {
		return isWeiboInstalled(context);
	}

	public static boolean isAlipayInstalled(Context context) {
		return isInstalled(context, ALIPAY);
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			// Flags 0 asks only for basic info, which is enough to prove the package exists; from
			// Android 11 on, a package this app may not query also lands in the false branch.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
