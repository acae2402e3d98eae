package com.fentenix.openid.common;

import android.content.Context;

import java.io.File;

/**
 * The host application's context for the statistics part; set by Reporter.init.
 */
public class AppContext
{
	private static Context context;

	public static void init(Context ctx)
	{
		// Keeps the application context so this static field never holds an activity; ctx must not
		// be null.
		context = ctx.getApplicationContext();
	}

	public static Context getContext()
	{
		return context;
	}

	public static String getPackageName()
	{
		return context == null ? "" : context.getPackageName();
	}

	public static File getFilesDir()
	{
		return context == null ? null : context.getFilesDir();
	}
}
