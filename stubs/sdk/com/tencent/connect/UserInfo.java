// Stand-in for the QQ SDK (not available): the QQ server's user-info call. A token the stand-in
// QQ app issued (Tencent.loginResult) for the token's openid yields {nickname, figureurl_qq_2};
// any other token yields onError.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		JSONObject profile = token == null || token.getAccessToken() == null ? null
				: Tencent.issuedProfile(token.getAccessToken());
		if (profile == null || !profile.optString("openid").equals(token.getOpenId())) {
			listener.onError(new UiError(-1, "access token invalid", null));
			return;
		}
		JSONObject info = new JSONObject();
		try {
			info.put("nickname", profile.optString("nickname"));
			info.put("figureurl_qq_2", profile.optString("figureurl_qq_2"));
		} catch (JSONException e) {
			listener.onError(new UiError(-4, e.getMessage(), null));
			return;
		}
		listener.onComplete(info);
	}
}
