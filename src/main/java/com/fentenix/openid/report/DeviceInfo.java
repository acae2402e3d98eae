/*
 * Collects device facts from AppContext and the default Locale into one JSON object for reports.
 * The cell and coordinate keys are always present. They hold empty strings when no GSM cell
 * location is returned, when locationEnabled is off, or when the location lookup fails or returns
 * null.
 */
package com.fentenix.openid.report;

import android.location.Location;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.fentenix.openid.base.AppContext;

public class DeviceInfo
{
	/**
	 * A static switch shared by every DeviceInfo; initOpenId turns it off before statistics start.
	 */
	public static boolean locationEnabled = true;
	
	// 日志上报中是否需要物理位置
	public static void setLocationEnabled(boolean lbs)
	{
		DeviceInfo.locationEnabled = lbs;
	}
	
	public JSONObject toJson()
	{
		JSONObject jso = null;
		try
		{
			jso = new JSONObject();
			jso.put("deviceId", AppContext.getDeviceId());
			jso.put("mac", AppContext.getMac());
			jso.put("TerminalId", AppContext.getTerminalId());
			jso.put("model", AppContext.getModel());
			jso.put("osVersion", AppContext.getOsVersion());
			jso.put("screen", AppContext.getScreen());
			jso.put("country", Locale.getDefault().getCountry());
			jso.put("language", Locale.getDefault().getLanguage());
			jso.put("timeZone", AppContext.getTimeZone());
			jso.put("network", AppContext.getNetwork());
			jso.put("IMSI", AppContext.getImsi());
			jso.put("cpuAbi", AppContext.getCpuInfo());
			jso.put("diskSpace", AppContext.getDiskSpace());
			jso.put("manufacturer", AppContext.getManufacturer());
			jso.put("displayName", AppContext.getDisplayName());

			GsmCellLocation loc = AppContext.getCellLocation();
			if(loc!=null){
				jso.put("lac", loc.getLac());
				jso.put("cell_id", loc.getCid());
			}else{
				jso.put("lac", "");
				jso.put("cell_id", "");
			}			

			if(DeviceInfo.locationEnabled){
				// 获取经纬度信息
				Location lbs = null;
				// A failing location lookup is caught here, so it only blanks the coordinates
				// instead of dropping the whole object.
				try{
					lbs = AppContext.getLocation();
				}catch(Exception e){
					e.printStackTrace();
				}
				if(lbs!=null){
					jso.put("latitude", lbs.getLatitude());
					jso.put("longitude", lbs.getLongitude());
				}else{
					jso.put("latitude", "");
					jso.put("longitude", "");
				}
			}else{
				jso.put("latitude", "");
				jso.put("longitude", "");
			}	
		} catch(JSONException e)
		{
			// A JSON error discards everything built so far and returns null.
			jso = null;
			Log.e("DeviceInfo", "to jason fail why?", e);
		}
		return jso;
	}
}
