/*
 * Runs QQ sign-in, then the shop's own third-party login. onCreate starts the Tencent login, and
 * its listener puts the token and openid on the shared static Tencent instance before requesting
 * the QQ profile. The profile callback keeps the nickname and avatar URL, then posts the openid
 * and any locally stored cart to the server. Depending on the reply, it either saves the session
 * in PreferenceStore and closes, or passes the QQ identity to ThirdLoginActivity for binding.
 * onActivityResult routes the SDK result back into the same login listener.
 */
package com.jaldezo.yungou.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.jaldezo.yungou.APP;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.config.AppConfig;
import com.jaldezo.yungou.db.GoodsDbHelper;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.bean.DetailedInfo;
import com.jaldezo.yungou.bean.ThirdLoginInfo;
import com.jaldezo.yungou.ui.base.BaseActivity;
import com.jaldezo.yungou.ui.fragment.general.CartJsonBuilder;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PreferenceStore;
import com.jaldezo.yungou.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * QQ第三方登录
 */
public class ThridActvity extends BaseActivity {
	/**
	 * Static so the static saveAccessToken can set the token on it; each onCreate replaces it with
	 * a new instance.
	 */
	public static Tencent tencentApi;
	private UserInfo userInfo;
	String NickName;
	String headUrl;
	GoodsDbHelper cartStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.wechat_result);
		tencentApi = Tencent.createInstance(AppConfig.qqAppId, this);
		tencentApi.login(ThridActvity.this, "all", loginListener);
	}

	IUiListener loginListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			Log.i("返回", "onComplete");
			// The token has to be set first, because fetchUserInfo builds UserInfo from
			// tencentApi.getQQToken().
			saveAccessToken((JSONObject) response);
			fetchUserInfo();
		}

		@Override
		public void onError(UiError uiError) {
			ToastUtil.showToast(ThridActvity.this, "登录失败");
			ToastUtil.dismissDialog();
		}

		@Override
		public void onCancel() {
			ToastUtil.showToast(ThridActvity.this, "取消登录");
			ToastUtil.dismissDialog();
		}
	};

	/**
	 * Any of the three keys missing throws a JSONException, which is swallowed, leaving tencentApi
	 * unchanged. The token and openid are applied only when all three values are non-empty.
	 */
	public static void saveAccessToken(JSONObject response) {
		try {
			String token = response.getString("access_token");
			String expires = response.getString("expires_in");
			String openId = response.getString("openid");
			Logger.e("QQ登陆openid：" + openId);
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
				tencentApi.setAccessToken(token, expires);
				tencentApi.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	final void fetchUserInfo() {
		IUiListener userInfoListener = new IUiListener() {
			@Override
			public void onError(UiError uiError) {
				Logger.e("获取QQ用户信息失败");
			}

			@Override
			public void onComplete(Object response) {
				JSONObject jsonObject = (JSONObject) response;
				// Nickname and avatar are kept in fields because the later server reply uses them,
				// either for PreferenceStore or for ThirdLoginInfo.
				NickName = JsonParser.getQqNickname(jsonObject);
				headUrl = JsonParser.getQqFigureUrl(jsonObject);
				// The QQ openid is what gets sent as the unionid, tagged with type "qq".
				thirdLogin(tencentApi.getOpenId(), "qq");
			}

			@Override
			public void onCancel() {
				Logger.e("获取QQ用户信息被取消");
			}
		};
		userInfo = new UserInfo(this, tencentApi.getQQToken());
		userInfo.getUserInfo(userInfoListener);
	}

	public void thirdLogin(String unionid, String type) {
		showCancelableProgress(getResources().getString(R.string.general_load));
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("unionid", unionid);
		// Kept in a field so the direct-login branch can clear the same store after the server has
		// received the cart.
		cartStore = new GoodsDbHelper(APP.appContext);
		List<DetailedInfo> list = cartStore.queryGoods();
		// A non-empty local cart is serialized with CartJsonBuilder; an empty one sends "", so the
		// cart_info key is always present.
		if(list.size()>0){
			map.put("cart_info", new CartJsonBuilder(APP.appContext).cartToJson(list).toString());
		}else{
			map.put("cart_info", "");
		}
		StringParamsRequest request = new StringParamsRequest(Request.Method.POST,
				"https://shop.example/index.php/api/User/thirdLogin",
				volleyResponseListener, volleyErrorListener, map);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}

	public Response.ErrorListener volleyErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			dismissProgressDialog();
			// Timeout and server errors get separate messages, and a missing connection gets a
			// third. Other error types show nothing, but every error finishes the activity.
			if (error instanceof TimeoutError || error instanceof ServerError) {
				ToastUtil.showToast(ThridActvity.this, getString(error instanceof TimeoutError ? R.string.base_msg_timeout : R.string.base_msg_errorrequest));
			} else if (error instanceof NoConnectionError) {
				ToastUtil.showToast(ThridActvity.this, getString(R.string.base_msg_nolink));
			}
			finish();
		}
	};

	public Response.Listener<String> volleyResponseListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			dismissProgressDialog();
			Logger.e("QQ登录");
			String code = JsonParser.getCode(response);
			// Only code "200" goes on to read the flag. Any other code just logs the server
			// message, and a flag other than "1" or "2" does nothing.
			if (code.equals("200")) {
				String flag = JsonParser.getFlag(response);
				// 1：直接登录
				if (flag.equals("1")) {
					// Session id, user id, name, balance and phone are all read from this info
					// part of the reply.
					String info = JsonParser.getInfo(response);
					String sessionId = JsonParser.getSessionId(info);
					PreferenceStore.getInstance(APP.appContext).setSessionId(sessionId);
					PreferenceStore.getInstance(APP.appContext).setUserId(JsonParser.getUid(info));
					PreferenceStore.getInstance(APP.appContext).setSessionId(JsonParser.getSessionId(info));
					PreferenceStore.getInstance(APP.appContext).setUserName(JsonParser.getNickName(info));
					PreferenceStore.getInstance(APP.appContext).setBalance(JsonParser.getMoney(info));
					PreferenceStore.getInstance(APP.appContext).setRegistPhone(JsonParser.getPhone(info));
					PreferenceStore.getInstance(APP.appContext).setUnionid(tencentApi.getOpenId());
					PreferenceStore.getInstance(APP.appContext).setThirdLogin("1");
					PreferenceStore.getInstance(APP.appContext).setLoginTypeString("qq");
					PreferenceStore.getInstance(APP.appContext).setUserPice(headUrl);
					// The local cart is emptied after a direct login, since it was already sent to
					// the server as cart_info.
					cartStore.clearGoods();
					PreferenceStore.getInstance(APP.appContext).setWxqqLs("1");
					finish();
				} else if (flag.equals("2")) { // 2：跳转第三方绑定页面
					ThirdLoginInfo third = new ThirdLoginInfo();
					third.setHeadUrl(headUrl);
					third.setNickName(NickName);
					third.setUnionid(tencentApi.getOpenId());
					third.setType("qq");
					Intent intent = new Intent(ThridActvity.this, ThirdLoginActivity.class);
					Bundle bundle = new Bundle();
					// The QQ identity travels to the binding screen as the Serializable extra
					// "third".
					bundle.putSerializable("third", third);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
			} else {
				Logger.e(JsonParser.getMessage(response));
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the QQ SDK answers through an activity result, handleResultData passes it to
		// loginListener so that onComplete, onError or onCancel runs. Any result other than
		// RESULT_OK just closes this activity.
		if (requestCode == Constants.REQUEST_LOGIN) {
			if (resultCode == Activity.RESULT_OK) {
				Log.i("onActivityResult", data.getStringExtra("key_action"));
				Tencent.handleResultData(data, loginListener);
			} else {
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 设置重试机制
	 */
	public RetryPolicy getRetryPolicy() {
		// 10000 ms initial timeout with one retry. Volley grows the timeout by timeout ×
		// multiplier per retry, so with the default multiplier of 1.0 the retry waits 20000 ms.
		return new DefaultRetryPolicy(10000, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
	}

}
