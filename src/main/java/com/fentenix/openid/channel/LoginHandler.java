/*
 * Handles AccountService's reply to a replayed login. An arg1 of 16 is the success branch: it
 * records an account statistics event, then either reports LOGIN_SUCCESS through the API's stored
 * callback or opens BindPhoneActivity. Any other arg1 falls back to LoginActivity.
 */
package com.fentenix.openid.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fentenix.openid.channel.account.Account;
import com.fentenix.openid.channel.util.PrefsUtil;
import com.fentenix.openid.channel.util.ResourceUtil;
import com.fentenix.openid.channel.util.StatisticsEvent;
import com.fentenix.openid.channel.util.StatisticsUtil;
import com.fentenix.openid.channel.ui.BindPhoneActivity;
import com.fentenix.openid.channel.ui.LoginActivity;

final class LoginHandler extends Handler {

	final IpayOpenidApi api;
	final Account loginInfo;
	final Activity activity;

	LoginHandler(IpayOpenidApi api, Account loginInfo, Activity activity) {

		this.api = api;
		this.loginInfo = loginInfo;
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.arg1) {
		case 16: /*
					 * 登录成功后,查询帐号是否已绑定手机
					 */
			// 统计当前登录账户事件
			StatisticsEvent e = new StatisticsEvent(loginInfo.getUserName(), loginInfo
					.getUserId());
			StatisticsUtil.onAccountEvent(e);

			// 获取当前登录的用户信息
			Account loginAccount = LoginSession.getInstance().getCurrentAccount();

			// 判断是否绑定了手机
			if (loginAccount.getPhone() != null) {
				// 已绑定
				api.mLoginResultCallback.onResult(IpayOpenidApi.LOGIN_SUCCESS, ResourceUtil.getString(
						activity, "ipay_openid_login_success"));
			} else {
				// 未绑定，判断绑定手机是否已提示过
				if (new PrefsUtil(activity).isBindPhonePrompted(loginAccount.getUserName())) {
					api.mLoginResultCallback.onResult(IpayOpenidApi.LOGIN_SUCCESS, ResourceUtil.getString(
							activity, "ipay_openid_login_success"));
				} else {
					// 绑定手机
					Intent intent = new Intent(activity, BindPhoneActivity.class);
					activity.startActivity(intent);
				}
			}
			break;
		// A failure code sends the user to the full login screen instead of reporting LOGIN_FAIL
		// to the callback.
		default:
			Intent intent = new Intent();
			intent.setClass(activity, LoginActivity.class);
			activity.startActivity(intent);
			break;
		}

	}
}
