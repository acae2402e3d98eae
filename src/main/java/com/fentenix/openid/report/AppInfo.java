/*
 * Holds the app name, package, version, install time and store ID used in reports, and turns them
 * into a JSON object with those keys.
 */
package com.fentenix.openid.report;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo
{
	public String	appName		= "";
	public String	packageName	= "";
	public String	appVersion	= "";
	public String	installationTime	= "";
	public String	storeId		= "";
	
	public AppInfo(String appName, String packageName, String appVersion,String installationTime,String storeId)
	{
		this.appName = appName;
		this.packageName = packageName;
		this.appVersion = appVersion;
		this.installationTime = installationTime;
		this.storeId=storeId;
	}
	public JSONObject toJson()
	{
		JSONObject jso = null;
		try
		{
			jso = new JSONObject();
			jso.put("appName", appName);
			jso.put("packageName", packageName);
			jso.put("appVersion", appVersion);
			jso.put("installationTime", installationTime);
			jso.put("storeId", storeId);
		} catch(JSONException jsonexception)
		{
			// A JSON error returns null rather than a partly filled object.
			jso = null;
			Log.e("AppInfo", "to jason fail why?", jsonexception);
		}
		return jso;
	}
}
