package com.fentenix.openid.channel.util;

import android.content.Context;

/**
 * Looks up the host app's resources by name.
 */
public class ResourceUtil
{
	public static int getStringId(Context context, String name)
	{
		// Searches the host app's own package; 0 means no string of that name exists.
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	/** Returns "" when the host app has no string of that name. */
	public static String getString(Context context, String name)
	{
		int id = getStringId(context, name);
		return id == 0 ? "" : context.getString(id);
	}
}
