package com.fentenix.openid.channel.account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A signed-in openid account as kept in the preferences ("last_user", "user_list").
 * A missing phone stays null, which means no phone is bound.
 */
public class Account
{
	private String userName;
	private String userId;
	private String token;
	private String voucher;
	private String phone;

	public void parseJson(JSONObject json)
	{
		userName = json.optString("userName", null);
		userId = json.optString("userId", null);
		token = json.optString("token", null);
		voucher = json.optString("voucher", null);
		// optString turns a JSON null into the text "null", so phone is checked with isNull first
		// to keep an unbound phone as null.
		phone = json.isNull("phone") ? null : json.optString("phone", null);
	}

	public JSONObject toJson() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("userName", userName);
		json.put("userId", userId);
		json.put("token", token);
		json.put("voucher", voucher);
		// put with a null value leaves the key out, so a null phone reads back as null.
		json.put("phone", phone);
		return json;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getUserId()
	{
		return userId;
	}

	public String getToken()
	{
		return token;
	}

	public String getVoucher()
	{
		return voucher;
	}

	public String getPhone()
	{
		return phone;
	}
}
