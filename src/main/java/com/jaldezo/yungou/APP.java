/*
 * Android application class. onCreate stores the application context and the source preference in
 * static fields before any activity is created. The other public statics are process-wide values
 * that code reads and writes directly on the class.
 */
package com.jaldezo.yungou;

import android.app.Application;
import android.content.Context;

import com.jaldezo.yungou.util.PreferenceStore;

import org.json.JSONArray;

public class APP extends Application implements Thread.UncaughtExceptionHandler {
	public static Context appContext;
	private static APP instance;

	public static JSONArray cachedArray = new JSONArray();
	public static int codeTimerPage = 1;

	public static boolean cartEditMode = false;
	public static boolean loggedIn = false;
	public static String prepayId;
	public static String nonceStr;
	public static String appid;
	public static String partnerId;
	public static String source;
	public static String alipayNotifyUrl;
	public static String sign;
	public static String timeStamp;
	public static long codeTimerRemaining;

	public APP() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Other classes read appContext statically, so it stays null until this line runs.
		appContext = this.getApplicationContext();
		source = PreferenceStore.getInstance(appContext).getSource();
		instance = this;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
	}

}
