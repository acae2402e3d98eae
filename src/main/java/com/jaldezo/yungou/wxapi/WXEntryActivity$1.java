package com.jaldezo.yungou.wxapi;

import com.android.volley.Response.Listener;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;

class WXEntryActivity$1 implements Listener {

	final WXEntryActivity wxActivity;

	WXEntryActivity$1(WXEntryActivity wxentryactivity) {
		super();
		this.wxActivity = wxentryactivity;
	}

	@Override
	public void onResponse(Object o) {
		handleAccessToken((String) o);
	}

	/**
	 * 处理微信token
	 * 
	 * @param s
	 *            服务器返回的json字符串
	 */
	public void handleAccessToken(String s) {
		Logger.e("微信L");
		wxActivity.dismissProgressDialog();
			wxActivity.accessToken = JsonParser.getAccessToken(s);
			wxActivity.openId = JsonParser.getOpenId(s);
			wxActivity.requestUserInfo(wxActivity.accessToken, wxActivity.openId);
	
	}
}
