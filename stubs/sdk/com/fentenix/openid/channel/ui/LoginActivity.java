// Stand-in for the openid SDK's login screen (its account server is not available): it reports
// LOGIN_CANCEL to the caller's callback and closes.
package com.fentenix.openid.channel.ui;

import android.app.Activity;
import android.os.Bundle;

import com.fentenix.openid.channel.IpayOpenidApi;
import com.fentenix.openid.channel.LoginResultCallback;

public class LoginActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginResultCallback callback = IpayOpenidApi.getInstance().mLoginResultCallback;
		if (callback != null) {
			callback.onResult(IpayOpenidApi.LOGIN_CANCEL, "取消登录");
		}
		finish();
	}
}
