// Stand-in for the openid SDK's bind-phone screen (its account server is not available): the
// user skips it. It marks the prompt as shown for the current account, reports LOGIN_SUCCESS
// (the login itself already succeeded) and closes.
package com.fentenix.openid.channel.ui;

import android.app.Activity;
import android.os.Bundle;

import com.fentenix.openid.channel.IpayOpenidApi;
import com.fentenix.openid.channel.LoginResultCallback;
import com.fentenix.openid.channel.LoginSession;
import com.fentenix.openid.channel.account.Account;
import com.fentenix.openid.channel.util.PrefsUtil;
import com.fentenix.openid.channel.util.ResourceUtil;

public class BindPhoneActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Account account = LoginSession.getInstance().getCurrentAccount();
		if (account != null) {
			new PrefsUtil(this).setBindPhonePrompted(account.getUserName());
		}
		LoginResultCallback callback = IpayOpenidApi.getInstance().mLoginResultCallback;
		if (callback != null) {
			callback.onResult(IpayOpenidApi.LOGIN_SUCCESS, ResourceUtil.getString(this, "ipay_openid_login_success"));
		}
		finish();
	}
}
