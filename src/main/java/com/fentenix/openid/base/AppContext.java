package com.fentenix.openid.base;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import com.fentenix.openid.common.StorageStats;

import java.util.TimeZone;
import java.util.UUID;

/**
 * Device facts for the statistics payload. Personal identifiers (device id, MAC, terminal id,
 * IMSI, cell and location) are not collected: they are sent as "" or null.
 */
public class AppContext
{
	private static final String SESSION_ID = UUID.randomUUID().toString();

	private static Context context()
	{
		return com.fentenix.openid.common.AppContext.getContext();
	}

	public static String getSessionId()
	{
		return SESSION_ID;
	}

	public static String getDeviceId()
	{
		return "";
	}

	public static String getMac()
	{
		return "";
	}

	public static String getTerminalId()
	{
		return "";
	}

	public static String getImsi()
	{
		return "";
	}

	public static GsmCellLocation getCellLocation()
	{
		return null;
	}

	public static Location getLocation()
	{
		return null;
	}

	public static String getModel()
	{
		return Build.MODEL;
	}

	public static String getOsVersion()
	{
		return Build.VERSION.RELEASE;
	}

	public static String getManufacturer()
	{
		return Build.MANUFACTURER;
	}

	public static String getDisplayName()
	{
		return Build.DISPLAY;
	}

	public static String getCpuInfo()
	{
		return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
	}

	public static String getTimeZone()
	{
		return TimeZone.getDefault().getID();
	}

	public static String getScreen()
	{
		Context context = context();
		if (context == null)
			return "";
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	@SuppressWarnings("deprecation")
	public static String getNetwork()
	{
		Context context = context();
		if (context == null)
			return "";
		try
		{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			return info == null ? "" : info.getTypeName();
		} catch (SecurityException e)
		{
			return "";
		}
	}

	/** Free bytes of the app's data storage. */
	public static String getDiskSpace()
	{
		Context context = context();
		StorageStats stats = context == null ? null : StorageStats.fromPath(context.getFilesDir());
		return stats == null ? "" : String.valueOf(stats.getAvailableBytes());
	}
}
