package com.jaldezo.yungou.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.RetryPolicy;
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
import com.jaldezo.yungou.config.AppConfig;
import com.jaldezo.yungou.db.GoodsDbHelper;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.base.BaseActivity;
import com.jaldezo.yungou.ui.fragment.general.CartJsonBuilder;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI wxApi;
	GoodsDbHelper cartStore;

	String openId;
	String accessToken;
	String Unionid;
	String headUrl;
	String NickName;

	public Listener<String> tokenListener = new WXEntryActivity$1(this);

	public Listener<String> userInfoListener = new WXEntryActivity$2(this);

	public Listener<String> loginListener = new WXEntryActivity$3(this);

	public ErrorListener errorListener = new WXEntryActivity$4(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wechat_result);
		wxApi = WXAPIFactory.createWXAPI(this, AppConfig.sourceKey);
		wxApi.handleIntent(getIntent(), this);
	}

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
		showCancelableProgress(getResources().getString(R.string.general_load));
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token?" + "appid=" + AppConfig.sourceKey
				// the app ID
				+ "&secret=" + AppConfig.serverUrl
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
		return new DefaultRetryPolicy(10000, 1, 1.0f);
	}
}
