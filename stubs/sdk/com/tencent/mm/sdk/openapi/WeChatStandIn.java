// Stand-in for the WeChat app and SDK (not available). It plays the WeChat app signed in as
// signedInUser: a SendAuth.Req starts <package>.wxapi.WXEntryActivity with the answer in its
// extras, and handleIntent turns those extras back into a SendAuth.Resp.
// The answer's code is "<unionid>.<nonce>"; the backend stand-in trades it for openid = unionid.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.security.SecureRandom;

public class WeChatStandIn implements IWXAPI {

	/** The WeChat user signed in on this device; a test may change it. */
	public static String signedInUser = "wxu1";
	/** What the user does on the sign-in page: ERR_OK, ERR_USER_CANCEL or ERR_AUTH_DENIED; a test may change it. */
	public static int userAnswer = BaseResp.ErrCode.ERR_OK;

	static final String EXTRA_ERR_CODE = "standin_wx_err_code";
	static final String EXTRA_CODE = "standin_wx_code";

	private static final SecureRandom random = new SecureRandom();

	private final Context context;

	WeChatStandIn(Context context) {
		this.context = context;
	}

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		// Only SendAuth.Req is answered here; the WeChat SDK also sends other requests, such as
		// shares.
		if (!(req instanceof SendAuth.Req)) {
			return false;
		}
		String pkg = context.getPackageName();
		Intent answer = new Intent();
		answer.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
		answer.putExtra(EXTRA_ERR_CODE, userAnswer);
		if (userAnswer == BaseResp.ErrCode.ERR_OK) {
			answer.putExtra(EXTRA_CODE, signedInUser + "." + Long.toHexString(random.nextLong()));
		}
		if (!(context instanceof Activity)) {
			answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(answer);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
			return false;
		}
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
		resp.code = intent.getStringExtra(EXTRA_CODE);
		handler.onResp(resp);
		return true;
	}
}
