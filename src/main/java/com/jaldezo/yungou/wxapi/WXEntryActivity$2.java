package com.jaldezo.yungou.wxapi;

import com.android.volley.Response.Listener;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;

class WXEntryActivity$2 implements Listener {

	final WXEntryActivity wxActivity;

	WXEntryActivity$2(WXEntryActivity wxentryactivity) {
		super();
		this.wxActivity = wxentryactivity;
	}

	@Override
	public void onResponse(Object o) {
		handleUserInfo((String) o);
	}
	public void handleUserInfo(String s) {
		Logger.e("微信X");
		wxActivity.dismissProgressDialog();
		
			wxActivity.NickName = JsonParser.getNickname(s);
			wxActivity.headUrl = JsonParser.getHeadImgUrl(s);
			wxActivity.Unionid = JsonParser.getUnionId(s);
			wxActivity.thirdLogin(wxActivity.Unionid, "weixin" );
		
	}
}
