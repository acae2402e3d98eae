package com.fentenix.openid.example;

import android.app.Activity;

import com.fentenix.openid.channel.IpayOpenidApi;
import com.fentenix.openid.channel.LoginResultCallback;
import com.fentenix.openid.channel.util.StatisticsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * What an outside app writes to use the openid part: initialise it once, log in through it and
 * record an event of its own with the login result.
 */
public class OpenidExample implements LoginResultCallback
{
	public static final String EVENT_LOGIN_RESULT = "example_login_result";

	private final Activity activity;
	private final String appId;

	public OpenidExample(Activity activity, String appId)
	{
		this.activity = activity;
		this.appId = appId;
	}

	public void start()
	{
		IpayOpenidApi api = IpayOpenidApi.getInstance();
		// initOpenId runs before loginOpenId, and both use the same appId.
		api.initOpenId(activity, 1, appId);
		api.loginOpenId(activity, appId, false, this);
	}

	@Override
	public void onResult(int status, String message)
	{
		// Only the status is recorded, as a decimal string; the message is not sent. The event is
		// dropped unless Reporter.init has run.
		Map<String, String> params = new HashMap<String, String>();
		params.put("status", String.valueOf(status));
		StatisticsUtil.onEvent(EVENT_LOGIN_RESULT, params);
	}
}
