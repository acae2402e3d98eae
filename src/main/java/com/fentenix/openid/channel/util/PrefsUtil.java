/*
 * Reads and writes the "ipay_openid" private preferences file: plain string values by key, and a
 * per-user flag recording that the bind-phone prompt was shown. Writes use commit, so they finish
 * before the call returns.
 */
package com.fentenix.openid.channel.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentenix.openid.channel.LoginSession;

/**
 * The openid part's preferences: saved accounts and the bind-phone prompt flags.
 */
public class PrefsUtil
{
	private static final String PREFS_NAME = "ipay_openid";
	/**
	 * Prefixed to the user name, e.g. user "u1" gives key "bind_phone_prompted_u1"; a null name
	 * gives "bind_phone_prompted_null".
	 */
	private static final String BIND_PHONE_PROMPTED = "bind_phone_prompted_";

	private final SharedPreferences prefs;

	/** Uses the context kept by LoginSession. */
	public PrefsUtil()
	{
		this(LoginSession.getInstance().getContext());
	}

	public PrefsUtil(Context context)
	{
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String def)
	{
		return prefs.getString(key, def);
	}

	public void putString(String key, String value)
	{
		prefs.edit().putString(key, value).commit();
	}

	public boolean isBindPhonePrompted(String userName)
	{
		return prefs.getBoolean(BIND_PHONE_PROMPTED + userName, false);
	}

	public void setBindPhonePrompted(String userName)
	{
		prefs.edit().putBoolean(BIND_PHONE_PROMPTED + userName, true).commit();
	}
}
