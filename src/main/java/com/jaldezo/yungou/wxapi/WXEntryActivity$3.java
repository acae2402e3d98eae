package com.jaldezo.yungou.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response.Listener;
import com.jaldezo.yungou.APP;
import com.jaldezo.yungou.bean.ThirdLoginInfo;
import com.jaldezo.yungou.ui.activity.ThirdLoginActivity;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PreferenceStore;

class WXEntryActivity$3 implements Listener {

	final WXEntryActivity wxActivity;

	WXEntryActivity$3(WXEntryActivity wxentryactivity) {
		super();
		this.wxActivity = wxentryactivity;
	}

	@Override
	public void onResponse(Object o) {
		handleLogin((String) o);
	}
	

	public void handleLogin(String s) {
		wxActivity.dismissProgressDialog();
		Logger.e("微信Z");
		String code = JsonParser.getCode(s);
		if (code.equals("200")) {
			String exit = JsonParser.getFlag(s);
			String info;
			if (exit.equals("1")) {
				info = JsonParser.getInfo(s);
				String session_id = JsonParser.getSessionId(info);
				PreferenceStore.getInstance(APP.appContext).setSessionId(session_id);
				PreferenceStore.getInstance(APP.appContext).setUserId(JsonParser.getUid(info));
				PreferenceStore.getInstance(APP.appContext).setSessionId(JsonParser.getSessionId(info));
				PreferenceStore.getInstance(APP.appContext).setUserName(JsonParser.getNickName(info));
				PreferenceStore.getInstance(APP.appContext).setBalance(JsonParser.getMoney(info));
				PreferenceStore.getInstance(APP.appContext).setRegistPhone(JsonParser.getPhone(info));
				PreferenceStore.getInstance(APP.appContext).setUnionid(wxActivity.Unionid);
				PreferenceStore.getInstance(APP.appContext).setThirdLogin("1");
				PreferenceStore.getInstance(APP.appContext).setLoginTypeString("weixin");
				PreferenceStore.getInstance(APP.appContext).setUserPice(wxActivity.headUrl);
				wxActivity.cartStore.clearGoods();
				PreferenceStore.getInstance(APP.appContext).setWxqqLs("1");
				wxActivity.finish();
			} else if (exit.equals("2")) {
				ThirdLoginInfo userInfo = new ThirdLoginInfo();
				userInfo.setHeadUrl(wxActivity.headUrl);
				userInfo.setNickName(wxActivity.NickName);
				userInfo.setUnionid(wxActivity.Unionid);
				userInfo.setType("weixin");
				Intent intent = new Intent(wxActivity, ThirdLoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("third", userInfo);
				intent.putExtras(bundle);
				wxActivity.startActivity(intent);
				wxActivity.finish();
			}
		} else {
			String message = JsonParser.getMessage(s);
			Logger.e(message);
		}
	}
}
