/*
 * Report user profile of six string fields, all empty by default with no setters here, so toJson
 * writes every key with an empty string, or returns null on failure.
 */
package com.fentenix.openid.report;

import android.util.Log;

import org.json.JSONObject;

public class UserInfo
{
	private String userId="";	// 用户应用ID
	private String age="";		// 年龄
	private String gender="";	// 性别
	private String level="";	// 游戏等级
	private String role="";		// 游戏角色
	private String server="";	// 游戏服务器
	
	public JSONObject toJson() {
		JSONObject jso = null;
		try
		{
			jso = new JSONObject();
			jso.put("userId", userId);
			jso.put("age", age);
			jso.put("gender", gender);
			jso.put("level", level);
			jso.put("role", role);
			jso.put("server", server);
		} catch(Exception jsonexception)
		{
			jso = null;
			Log.e("UserInfo", "to jason fail why?", jsonexception);
		}
		return jso;
	}
}
