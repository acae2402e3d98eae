/*
 * Handles the WeChat SDK's callback after an authorization request and turns it into an app login
 * through a chain of three Volley requests. onResp takes the returned code, requestAccessToken
 * exchanges it for an access token and openid, requestUserInfo fetches nickname, avatar URL and
 * unionid, and thirdLogin posts the unionid plus the local cart to the app server. Each listener
 * stores its results in the activity's fields, dismisses the progress dialog and starts the next
 * request, so the fields fill in that order. The login reply either saves the account in
 * PreferenceStore or passes the profile to ThirdLoginActivity.
 */
package com.jaldezo.yungou.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelbase.BaseResp.ErrCode;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jaldezo.yungou.APP;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.DetailedInfo;
import com.jaldezo.yungou.bean.ThirdLoginInfo;
import com.jaldezo.yungou.config.AppConfig;
import com.jaldezo.yungou.db.GoodsDbHelper;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.activity.ThirdLoginActivity;
import com.jaldezo.yungou.ui.base.BaseActivity;
import com.jaldezo.yungou.ui.fragment.general.CartJsonBuilder;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI wxApi;
	/**
	 * Assigned in thirdLogin and used again by the login listener to clear the cart, so that
	 * listener relies on thirdLogin having run.
	 */
	GoodsDbHelper cartStore;

	/**
	 * openId and accessToken are set by the token listener; Unionid, headUrl and NickName are set
	 * by the user-info listener and read by the login listener.
	 */
	String openId;
	String accessToken;
	String Unionid;
	String headUrl;
	String NickName;

	public Listener<String> tokenListener = new AccessTokenListener(this);

	public Listener<String> userInfoListener = new UserInfoListener(this);

	public Listener<String> loginListener = new ThirdLoginListener(this);

	public ErrorListener errorListener = new RequestErrorListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wechat_result);
		// handleIntent reads the SDK data carried by the launching intent and calls back onReq or
		// onResp on this activity.
		wxApi = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId);
		wxApi.handleIntent(getIntent(), this);
	}

	/**
	 * When the activity is reused, setIntent makes getIntent return the new intent, which is then
	 * passed to the SDK just as in onCreate.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Logger.e("微信返回信息：" + req.toString() + "  " + req.hashCode());
	}

	@Override
	public void onResp(BaseResp resp) {
		Logger.e("微信返回CODE：" + resp.errCode);
		PreferenceStore.getInstance(APP.appContext).getWxType();
		// Cancel and denied authorization show a toast and close the activity; any other non-OK
		// code falls to default and leaves it open with no message.
		switch (resp.errCode) {
		case ErrCode.ERR_USER_CANCEL:
			Toast.makeText(this, "用户取消", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case ErrCode.ERR_AUTH_DENIED:
			Toast.makeText(this, "用户拒绝授权", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case ErrCode.ERR_OK:
			// The cast assumes the response came from a SendAuth request; its code is the value
			// exchanged in requestAccessToken.
			SendAuth.Resp response = (SendAuth.Resp) resp;

			String code = response.code;
			Logger.e("微信返回信息");
			requestAccessToken(code);
			break;
		default:
			break;
		}
	}

	/**
	 * 通过code获取access_token
	 * 
	 * @param code
	 *            code
	 */
	public void requestAccessToken(String code) {
		// The GET URL carries the app ID, the app secret and the returned code, with grant_type
		// authorization_code; tokenListener receives the body.
		showCancelableProgress(getResources().getString(R.string.general_load));
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token?" + "appid=" + AppConfig.wxAppId
				// the app ID
				+ "&secret=" + AppConfig.wxAppSecret
				// the app secret
				+ "&code=" + code + "&grant_type=authorization_code";

		StringParamsRequest stringRequest = new StringParamsRequest(Request.Method.GET, url, tokenListener,
				errorListener);

		stringRequest.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(stringRequest, this);
	}

	/**
	 * 获取用户个人信息
	 * 
	 * @param accessToken
	 *            accessToken
	 * @param openId
	 *            openId
	 */
	public void requestUserInfo(String accessToken, String openId) {
		showCancelableProgress(getResources().getString(R.string.general_load));
		String url = "https://api.weixin.qq.com/sns/userinfo?" + "access_token=" + accessToken + "&openid=" + openId;

		StringParamsRequest stringRequest = new StringParamsRequest(Request.Method.GET, url, userInfoListener,
				errorListener);

		stringRequest.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(stringRequest, this);
	}

	/**
	 * 第三方登陆
	 * 
	 * @param unionid
	 *            unionid
	 * @param type
	 *            登陆类型
	 */
	public void thirdLogin(String unionid, String type) {
		// The device's cart goes out as cart_info JSON built by CartJsonBuilder; with an empty
		// cart the key is still sent, holding an empty string.
		showCancelableProgress(getResources().getString(R.string.general_load));
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("unionid", unionid);

		cartStore = new GoodsDbHelper(this);
		List<DetailedInfo> cartGoods = cartStore.queryGoods();
		if (cartGoods.size() > 0) {
			params.put("cart_info", new CartJsonBuilder(this).cartToJson(cartGoods).toString());
		} else {
			params.put("cart_info", "");
		}

		StringParamsRequest stringRequest = new StringParamsRequest(Request.Method.POST,
				"https://api.example/index.php/api/User/thirdLogin",
				loginListener, errorListener, params);

		stringRequest.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(stringRequest, this);
	}

	/**
	 * 网络请求重试机制
	 */
	public RetryPolicy getRetryPolicy() {
		// A 10000 ms initial timeout with one retry; Volley grows the timeout by timeout ×
		// multiplier, so with 1.0 the two attempts wait 10 s and 20 s.
		return new DefaultRetryPolicy(10000, 1, 1.0f);
	}

	/**
	 * The listeners are static classes that keep an explicit activity reference and write its
	 * fields directly; because Listener is raw, onResponse takes Object, hence the String cast.
	 */
	private static class AccessTokenListener implements Listener {

		final WXEntryActivity wxActivity;

		AccessTokenListener(WXEntryActivity wxentryactivity) {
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

	private static class UserInfoListener implements Listener {

		final WXEntryActivity wxActivity;

		UserInfoListener(WXEntryActivity wxentryactivity) {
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
		
				// The unionid parsed here keys the server login and is later saved to preferences
				// or handed to ThirdLoginActivity.
				wxActivity.NickName = JsonParser.getNickname(s);
				wxActivity.headUrl = JsonParser.getHeadImgUrl(s);
				wxActivity.Unionid = JsonParser.getUnionId(s);
				wxActivity.thirdLogin(wxActivity.Unionid, "weixin" );
		
		}
	}

	private static class ThirdLoginListener implements Listener {

		final WXEntryActivity wxActivity;

		ThirdLoginListener(WXEntryActivity wxentryactivity) {
			super();
			this.wxActivity = wxentryactivity;
		}

		@Override
		public void onResponse(Object o) {
			handleLogin((String) o);
		}
	

		/**
		 * Anything but code "200" is only logged. Then flag "1" saves the returned account and
		 * finishes, flag "2" forwards the WeChat profile to ThirdLoginActivity, and any other flag
		 * leaves the activity open.
		 */
		public void handleLogin(String s) {
			wxActivity.dismissProgressDialog();
			Logger.e("微信Z");
			String code = JsonParser.getCode(s);
			if (code.equals("200")) {
				String exit = JsonParser.getFlag(s);
				String info;
				if (exit.equals("1")) {
					// The info part of the reply is parsed again for session id, uid, nickname,
					// balance and phone.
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
					// The cart went out as cart_info in thirdLogin; the device copy is cleared
					// once the login is accepted.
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
					// The profile travels as a Serializable extra under the key "third".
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

	private static class RequestErrorListener implements ErrorListener {

		final WXEntryActivity wxActivity;

		RequestErrorListener(WXEntryActivity wxentryactivity) {
			super();
			wxActivity = wxentryactivity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			wxActivity.dismissProgressDialog();
			// Timeouts and server errors get their own toasts, a missing connection another, and
			// other VolleyError types none; the activity finishes in every case, ending the chain.
			if ((error instanceof TimeoutError) || (error instanceof ServerError)) {
				Toast.makeText(wxActivity, error instanceof TimeoutError ? R.string.base_msg_timeout : R.string.base_msg_errorrequest, Toast.LENGTH_SHORT).show();
			} else if (error instanceof NoConnectionError) {
				Toast.makeText(wxActivity, R.string.base_msg_nolink, Toast.LENGTH_SHORT).show();
			}
			wxActivity.finish();
		}
	}
}
