/*
 * Keeps network-setting listeners and tells whether the connection goes through a WAP access
 * point. isWap returns false with no context, no active network, a non-mobile network or a
 * SecurityException.
 */
package com.fentenix.openid.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Network facts used by the statistics upload.
 */
public class NetworkState
{
	private static final List<SettingListener> listeners = new CopyOnWriteArrayList<SettingListener>();

	public static void addSettingListener(SettingListener listener)
	{
		// Null and already added listeners are skipped, so each listener is held once.
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	/** True only on a mobile connection whose access point is a WAP one. */
	@SuppressWarnings("deprecation")
	public static boolean isWap()
	{
		Context context = AppContext.getContext();
		if (context == null)
			return false;
		try
		{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE)
				return false;
			String apn = info.getExtraInfo();
			// Case-insensitive match on the APN name, e.g. "NET.WAP" lowercases to "net.wap" and
			// counts; a null APN counts as not WAP.
			return apn != null && apn.toLowerCase().contains("wap");
		} catch (SecurityException e)
		{
			return false;
		}
	}
}
