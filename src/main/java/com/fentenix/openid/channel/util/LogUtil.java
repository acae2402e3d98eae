/*
 * Logs at info level; a null message is written as "null".
 */
package com.fentenix.openid.channel.util;

import android.util.Log;

public class LogUtil
{
	public static void log(String tag, String msg)
	{
		Log.i(tag, String.valueOf(msg));
	}
}
