/*
 * Entry point for a host app. initOpenId stores the application context and environment, turns off
 * location reporting and sets up statistics reporting. loginOpenId records the callback, context,
 * force-login flag and app ID, then either replays the last saved account through AccountService
 * or opens LoginActivity. The result of a replayed login comes back through LoginHandler, which
 * reads mLoginResultCallback, so that field must be set before AccountService replies.
 * settingCenterOpenId does the same setup and opens SettingCenterActivity, and getVoucher_AppId
 * packs the current account's voucher with the app ID.
 */
package com.fentenix.openid.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentenix.openid.statistics.tracer.Reporter;
import com.fentenix.openid.channel.account.Account;
import com.fentenix.openid.channel.account.AccountService;
import com.fentenix.openid.channel.config.ConstantKey;
import com.fentenix.openid.channel.request.LoginParams;
import com.fentenix.openid.channel.util.LogUtil;
import com.fentenix.openid.channel.util.PrefsUtil;
import com.fentenix.openid.channel.util.ResourceUtil;
import com.fentenix.openid.channel.util.StatisticsUtil;
import com.fentenix.openid.channel.ui.LoginActivity;
import com.fentenix.openid.channel.ui.SettingCenterActivity;
import com.fentenix.openid.report.AppInfo;
import com.fentenix.openid.report.DeviceInfo;
import com.fentenix.openid.report.Header;
import com.fentenix.openid.report.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IpayOpenidApi
{
	public static String mToken="";
	public static String mUserName;
	public static String mUserID="";
	/**
	 * Status codes passed to LoginResultCallback.onResult; in the code shown, this class sends
	 * only LOGIN_FAIL and LoginHandler sends LOGIN_SUCCESS.
	 */
	public static final int LOGIN_SUCCESS = 0;
	public static final int LOGIN_CANCEL  = 1;
	public static final int LOGIN_FAIL    = 2;
	public static final int LOGIN_ING     = 3;
	public static final int LOGIN_FAIL_DEFAULT = 999;

	public static int mRegType=2;
	private static IpayOpenidApi accountApi;
	
	/**
	 * Callback from the latest loginOpenId or settingCenterOpenId call; each call overwrites it,
	 * and LoginHandler reports through whichever callback is stored when its message arrives.
	 */
	public LoginResultCallback mLoginResultCallback;
	
	public final static  String TAG = IpayOpenidApi.class.getSimpleName();

	private IpayOpenidApi()
	{
	}
	
	/**
	 * The second null check inside the class lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static IpayOpenidApi getInstance()
	{
		if (accountApi == null)
		{
			synchronized (IpayOpenidApi.class)
			{
				if (accountApi == null)
				{
					accountApi = new IpayOpenidApi();
				}
			}
		}
		return accountApi;
	}

	/**
	 * 使用本地保存的上次登录账户直接登录
	 * @param activity
	 * @param account
	 */
	private void loginByCertificate(final Activity activity, String account, boolean forceLogin)
	{	
		// The saved string is the JSON of an Account. Its user name and token, with
		// LoginSession.appId, go into a LoginParams whose first argument is 2. If the JSON does
		// not parse, the error is only printed, so neither the callback nor LoginActivity is
		// reached.
		try {
			JSONObject jsonAccount = new JSONObject(account);
			final Account userAcount = new Account();
			userAcount.parseJson(jsonAccount);
			
			LoginParams fastLogin = new LoginParams(2,LoginSession.appId, userAcount.getUserName(), userAcount.getToken());
			
			AccountService tokenChannel = AccountService.getInstance();

			tokenChannel.login(activity, fastLogin, new LoginHandler(this,userAcount,activity));
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Maps 300 to "tablet" and 200 to "tv"; any other value, e.g. 100, stays "phone".
	 */
	private static String transDeviceType(int _type)
    {
		String deviceName= "phone";
    	if(_type==300)
    	{
    		deviceName="tablet";
    	}
    	else if(_type==200)
    	{
    		deviceName="tv";
    	}
    	return deviceName;
    }
	
	/*****
	 * 获取凭证和应用ID
	 * @param context
	 * @return
	 */
	public JSONObject getVoucher_AppId(Activity context){
		if(context==null)
			LogUtil.log(TAG, "activity is null");
		JSONObject jsonAppId_Vou = null;
		Account account = LoginSession.getInstance().getCurrentAccount();
		// A result is built only when there is a current account with a voucher and an app ID has
		// been stored. Otherwise the login notice is shown and null is returned.
		if(account!=null && account.getVoucher()!=null && LoginSession.appId!=null){
			try{
				jsonAppId_Vou=new JSONObject();
				jsonAppId_Vou.put("Voucher", account.getVoucher());
				jsonAppId_Vou.put("appid", LoginSession.appId);
			}catch(JSONException json_e){
				Toast.makeText(context, "throw JSONException", Toast.LENGTH_SHORT).show();
				json_e.printStackTrace();
				jsonAppId_Vou = null;
			}
		}else{
			Toast.makeText(context, ResourceUtil.getStringId(context, "ipay_openid_login_notice"),
					Toast.LENGTH_SHORT).show();
		}
		
		return jsonAppId_Vou;
	}
	/*****
	 * openid-sdk初始化，统计初始化
	 * @param activity
	 * @param _environment 环境
	 * @param initAppId (应用ID)
	 */
	public void initOpenId(Activity activity,int _environment,String initAppId){
		LoginSession.getInstance().setContext(activity);
		LoginSession.environment = _environment;
		
		// 暂不开通地理位置信息上报
		DeviceInfo.setLocationEnabled(false); 
		
		// 统计初始化
		statisticsInit(activity, initAppId);
		
		// 统计第三方SDK启动
		StatisticsUtil.onEvent("100001", null);
	}
	
	/*****
	 * 合作方调用sdk登录接口
	 * @param activity
	 * @param APP_ID 应用ID
	 * @param forceLogin 是否强制登录
	 * @param mCallback 登录回调
	 */
	public void loginOpenId(Activity activity, String APP_ID, boolean forceLogin, LoginResultCallback mCallback) {
		// 校验callback是否为空
		if(mCallback==null){
			LogUtil.log(TAG, "mLoginResultCallback is null ");
		}else if (activity == null) {
			LogUtil.log(TAG, "Activity is null ");
			mCallback.onResult(LOGIN_FAIL, "Activity is null");
		}else if(APP_ID==null){
			Toast.makeText(activity, "loginOpenId -- app_id is null ", Toast.LENGTH_SHORT).show();
			mCallback.onResult(LOGIN_FAIL, "loginOpenId -- app_id is null");
		}else{		
			// These must be stored before either login path starts, because LoginHandler reads the
			// callback from this object and the account from LoginSession.
			mLoginResultCallback = mCallback;
			LoginSession.getInstance().setContext(activity);
			LoginSession.getInstance().setForceLogin(forceLogin);

			// 准备应用ID，每次调用登陆接口均需要手动传入应用ID
			LoginSession.appId = APP_ID;

			// 取出最近一次登录的用户
			PrefsUtil prefs = new PrefsUtil(activity);
			// An empty string means no user was saved under last_user, which sends the call to
			// LoginActivity.
			String last_user = prefs.getString(LoginSession.lastUserKey, "");

			// 最近一次登录存在，则走上次登录
			if (!TextUtils.isEmpty(last_user)) {
				loginByCertificate(activity, last_user, forceLogin);
			} else {			
			// 开始登录 Intent
				Intent i = new Intent();
				i.setClass(activity, LoginActivity.class);
				activity.startActivity(i);
			}

			// The force-login flag is reported as the text "true" or "false" for every call that
			// passed the checks above, whichever path was taken.
			Map<String, String> json = new HashMap<String, String>();
			json.put("OpenIsForceLogin", "" + forceLogin);
			StatisticsUtil.onEvent("100002", json);
		}
	}

	/*****
	 * 设置中心
	 * @param context
	 */
	public void settingCenterOpenId(Activity context, String APP_ID, LoginResultCallback mCallback){
		// Unlike loginOpenId, nothing is checked here: a null context fails inside setContext, and
		// a null APP_ID is stored as it is.
		mLoginResultCallback = mCallback;
		LoginSession.getInstance().setContext(context);
		
		// 准备应用ID，每次调用登陆接口均需要手动传入应用ID
		LoginSession.appId = APP_ID;
		
		Intent intent = new Intent();
		intent.setClass(context, SettingCenterActivity.class);
		context.startActivity(intent);
		
		StatisticsUtil.onEvent("100003", null);
	}
	
	/*****
	 * 统计初始化
	 * @param context
	 */
	public void statisticsInit(Context context, String appId) {
		// The header uses the fixed channel value "999" and takes its device label from
		// transDeviceType; the user profile stays empty.
		PackageManager pm = context.getPackageManager();		
		Header mHeader = new Header(ConstantKey.SDK_VER, ConstantKey.PLATFORM_VER,
				"999", appId, transDeviceType(ConstantKey.SDKTYPE), ConstantKey.PLATFORMID);

		// appInfo
		AppInfo mAppInfo = null;
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(
					context.getPackageName(), 0);
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),0);

			String installationTime = "";
			// On FROYO and older, installationTime stays an empty string.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				installationTime = "" + packageInfo.firstInstallTime;
			}

			mAppInfo = new AppInfo(pm.getApplicationLabel(appInfo).toString(), appInfo.packageName,
					packageInfo.versionName, installationTime, "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		UserInfo mUserInfo = new UserInfo();

		Reporter.init(context, null, mHeader, mAppInfo, mUserInfo);
	}
}
