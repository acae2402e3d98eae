/*
 * Sends messages to Android's log under one tag, at debug or error level.
 */
package com.jaldezo.yungou.util;

import android.util.Log;

/**
 * Log wrapper used throughout the app.
 */
public class Logger {

	private static final String TAG = "yungou";

	public static void e(String msg) {
		// String.valueOf lets a null message be logged as "null" instead of failing.
		Log.e(TAG, String.valueOf(msg));
	}

	public static void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
