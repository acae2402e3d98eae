/*
 * Report header holding version, SDK version, channel, app ID, device label and platform ID. It
 * serializes with a fixed statisticversion of "openid_cashier", and sdkType is always "android".
 */
package com.fentenix.openid.report;

import android.util.Log;

import org.json.JSONObject;

public class Header
{
	public String	version		= "";
	public String	sdkType		= "android";		// sdk类型
	public String	sdkVersion	= "1.0";
	public String channelId="";	//渠道id
	public String deviceType="";//设备类型
	public String appId="";
	public int     platformId= 10000;
	
	/**
	 * Parameter order differs from the field order: version comes first, then sdkVersion, channel,
	 * appId, device type and platform ID.
	 */
	public Header(String version, String sdkVersion, String chanId,String appId,String deviceType,int platId)
	{		
		this.version = version;
		this.sdkType = "android";
		this.sdkVersion = sdkVersion;
		this.channelId = chanId;
		this.appId=appId;
		this.deviceType=deviceType;
		this.platformId=platId;
	}
	
	public JSONObject toJson()
	{
		JSONObject jso = null;
		try
		{
			jso = new JSONObject();
			jso.put("statisticversion", "openid_cashier");
			jso.put("version", version);
			jso.put("sdkType", sdkType);
			jso.put("sdkVersion", sdkVersion);
			jso.put("channelId",channelId);
			jso.put("appId",appId);
			jso.put("deviceType",deviceType);
			// The platform ID is written under platID, the only key that does not match its field
			// name.
			jso.put("platID", platformId);
			
		} catch(Exception jsonexception)
		{
			jso = null;
			Log.e("Header", "to jason fail why?", jsonexception);
		}
		return jso;
	}
	
}
