/*
 * Exposes keys and numeric settings read from PreferenceStore. Each value is read once, when the
 * class is first initialized; the fields are static finals, so later changes to the store are
 * never seen.
 */
package com.jaldezo.yungou.config;

import com.jaldezo.yungou.APP;
import com.jaldezo.yungou.util.PreferenceStore;

/**
 * 从偏好存储读取的配置参数
 */
public class AppConfig {

	/**
	 * Every initializer here uses APP.appContext, which APP.onCreate sets. If this class is
	 * touched before that, each initializer passes null to PreferenceStore.getInstance.
	 */
	public final static String wxAppId = PreferenceStore.getInstance(
			APP.appContext).getWxAppk();

	public final static String wxAppSecret = PreferenceStore.getInstance(
			APP.appContext).getWxApps();
	
	public final static String qqAppId = PreferenceStore.getInstance(
			APP.appContext).getQqAppid();

	public final static String apiKey = PreferenceStore.getInstance(
			APP.appContext).getAiAppid();

	public final static String appSecret = PreferenceStore.getInstance(
			APP.appContext).getAiAppkey();

	public final static String tokenKey = PreferenceStore.getInstance(
			APP.appContext).getAiAppaccount();
	public final static String sessionKey = PreferenceStore.getInstance(
			APP.appContext).getAiAppnotify();
	public final static String channelKey = PreferenceStore.getInstance(
			APP.appContext).getAiAppplat();

	public final static int baseIssueNum = PreferenceStore.getInstance(
			APP.appContext).getNperId();

	public final static int baseLuckNum = PreferenceStore.getInstance(
			APP.appContext).getWinNum();

}
