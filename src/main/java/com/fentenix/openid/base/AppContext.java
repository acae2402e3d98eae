/*
 * Gathers device and app facts for the statistics payload, mostly as strings, with a GSM cell and
 * a Location returned as objects. Lookups that need a context go through the common AppContext,
 * whose context stays null until Reporter.init runs. Before that, those lookups yield "" or null,
 * while the Build-based values and the time zone work at any time. Each permission-guarded call
 * catches SecurityException and reports the same empty value as a missing service.
 */
package com.fentenix.openid.base;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import com.fentenix.openid.common.StorageStats;

import java.util.TimeZone;
import java.util.UUID;

/**
 * Device facts for the statistics payload, read from the platform; where the platform refuses
 * (no permission), a fact is sent as "" or null.
 */
public class AppContext
{
	/**
	 * Made once when the class loads, so every call in the same process returns the same id; a new
	 * process gets a new one.
	 */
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
		Context context = context();
		// ANDROID_ID from the secure settings; a null result becomes "" through orEmpty.
		return context == null ? "" : orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	@SuppressWarnings("deprecation")
	public static String getMac()
	{
		Context context = context();
		if (context == null)
			return "";
		try
		{
			// The Wi-Fi service is looked up on the application context, and a missing service,
			// connection info or address each give "".
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			return info == null ? "" : orEmpty(info.getMacAddress());
		} catch (SecurityException e)
		{
			return "";
		}
	}

	@SuppressWarnings("deprecation")
	public static String getTerminalId()
	{
		TelephonyManager tm = telephony();
		try
		{
			return tm == null ? "" : orEmpty(tm.getDeviceId());
		} catch (SecurityException e)
		{
			return "";
		}
	}

	public static String getImsi()
	{
		TelephonyManager tm = telephony();
		try
		{
			return tm == null ? "" : orEmpty(tm.getSubscriberId());
		} catch (SecurityException e)
		{
			return "";
		}
	}

	@SuppressWarnings("deprecation")
	public static GsmCellLocation getCellLocation()
	{
		TelephonyManager tm = telephony();
		try
		{
			CellLocation cell = tm == null ? null : tm.getCellLocation();
			// Only GSM cells are returned; any other CellLocation type, such as a CDMA one, comes
			// back as null.
			return cell instanceof GsmCellLocation ? (GsmCellLocation) cell : null;
		} catch (SecurityException e)
		{
			return null;
		}
	}

	/** The newest last known location of the enabled providers. */
	public static Location getLocation()
	{
		Context context = context();
		LocationManager lm = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null)
			return null;
		Location newest = null;
		// getProviders(true) lists only enabled providers; each one's last fix is compared by
		// getTime, so on equal times the provider earlier in the list wins.
		for (String provider : lm.getProviders(true))
		{
			try
			{
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (newest == null || l.getTime() > newest.getTime()))
					newest = l;
			} catch (SecurityException e)
			{
				// this provider needs a permission the app was not given
			}
		}
		return newest;
	}

	private static TelephonyManager telephony()
	{
		Context context = context();
		return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String orEmpty(String value)
	{
		return value == null ? "" : value;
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
		// First entry of SUPPORTED_ABIS, the device's preferred ABI; "" if the array is empty.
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
		// Pixel size as width then height, e.g. 1080 and 1920 give "1080x1920".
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
			// Type name of the active network, such as "WIFI" or "MOBILE"; "" when nothing is
			// connected.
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
		// "" when there is no context or the files directory is missing; otherwise the usable byte
		// count as decimal text.
		return stats == null ? "" : String.valueOf(stats.getAvailableBytes());
	}
}
