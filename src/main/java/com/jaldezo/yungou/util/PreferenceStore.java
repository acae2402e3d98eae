/*
 * Keeps app settings and session values in one private SharedPreferences file, reached through a
 * single lazily created instance. Each string getter reads its own key with a default, which is ""
 * for every key except login_first. Each string setter goes through putString, which stores null
 * as "" and commits at once. The two int values, nper_id and win_num, use getInt and putInt with a
 * default of 0. The session id, user id and other user id read here are what PageLoader sends as
 * request parameters.
 */
package com.jaldezo.yungou.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings and session values kept in SharedPreferences. String values are never null
 * ("" when unset); getLoginFirst is "1" until the guide has been shown.
 */
public class PreferenceStore {

	/**
	 * This is the name of the preferences file; changing it makes every value read as its default,
	 * because old values stay under the old name.
	 */
	private static final String PREFS_NAME = "yungou_prefs";

	/**
	 * Created on the first getInstance call and then kept; every later call returns it whatever
	 * context is passed.
	 */
	private static PreferenceStore instance;

	private SharedPreferences prefs;

	private PreferenceStore(Context context) {
		// getApplicationContext lets any Context, such as an activity, be passed in. Only the
		// returned preferences object is kept, and MODE_PRIVATE limits the file to this app.
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so two threads calling at the same time cannot build two instances.
	 */
	public static synchronized PreferenceStore getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceStore(context);
		}
		return instance;
	}

	/**
	 * def is returned only when the key has no entry at all; a stored "" comes back as "" rather
	 * than as def.
	 */
	private String getString(String key, String def) {
		return prefs.getString(key, def);
	}

	private void putString(String key, String value) {
		// commit writes synchronously before it returns, so a value set here is already saved when
		// the call ends.
		prefs.edit().putString(key, value == null ? "" : value).commit();
	}

	public String getAbout() {
		return getString("about", "");
	}

	public void setAbout(String value) {
		putString("about", value);
	}

	public String getAiAppaccount() {
		return getString("ai_appaccount", "");
	}

	public void setAiAppaccount(String value) {
		putString("ai_appaccount", value);
	}

	public String getAiAppid() {
		return getString("ai_appid", "");
	}

	public void setAiAppid(String value) {
		putString("ai_appid", value);
	}

	public String getAiAppkey() {
		return getString("ai_appkey", "");
	}

	public void setAiAppkey(String value) {
		putString("ai_appkey", value);
	}

	public String getAiAppnotify() {
		return getString("ai_appnotify", "");
	}

	public void setAiAppnotify(String value) {
		putString("ai_appnotify", value);
	}

	public String getAiAppplat() {
		return getString("ai_appplat", "");
	}

	public void setAiAppplat(String value) {
		putString("ai_appplat", value);
	}

	public String getBalance() {
		return getString("balance", "");
	}

	public void setBalance(String value) {
		putString("balance", value);
	}

	public String getCalculationDetails() {
		return getString("calculation_details", "");
	}

	public void setCalculationDetails(String value) {
		putString("calculation_details", value);
	}

	public String getCommonProblem() {
		return getString("common_problem", "");
	}

	public void setCommonProblem(String value) {
		putString("common_problem", value);
	}

	public String getGraphicDetails() {
		return getString("graphic_details", "");
	}

	public void setGraphicDetails(String value) {
		putString("graphic_details", value);
	}

	public String getJump() {
		return getString("jump", "");
	}

	public void setJump(String value) {
		putString("jump", value);
	}

	/**
	 * This is the only string getter whose default is not ""; with no stored value, as after
	 * clearing app data, it reads "1" again.
	 */
	public String getLoginFirst() {
		return getString("login_first", "1");
	}

	public void setLoginFirst(String value) {
		putString("login_first", value);
	}

	public String getLoginTypeString() {
		return getString("login_type_string", "");
	}

	public void setLoginTypeString(String value) {
		putString("login_type_string", value);
	}

	public String getMoney() {
		return getString("money", "");
	}

	public void setMoney(String value) {
		putString("money", value);
	}

	public String getOrederIud() {
		return getString("oreder_iud", "");
	}

	public void setOrederIud(String value) {
		putString("oreder_iud", value);
	}

	/**
	 * PageLoader sends this as uid when it loads another user's records, so it must be set before
	 * such a load, or "" is sent.
	 */
	public String getOtherUserId() {
		return getString("other_user_id", "");
	}

	public void setOtherUserId(String value) {
		putString("other_user_id", value);
	}

	public String getPassword() {
		return getString("password", "");
	}

	public void setPassword(String value) {
		putString("password", value);
	}

	public String getPersonalOrOther() {
		return getString("personal_or_other", "");
	}

	public void setPersonalOrOther(String value) {
		putString("personal_or_other", value);
	}

	public String getQqAppid() {
		return getString("qq_appid", "");
	}

	public void setQqAppid(String value) {
		putString("qq_appid", value);
	}

	public String getRegistPhone() {
		return getString("regist_phone", "");
	}

	public void setRegistPhone(String value) {
		putString("regist_phone", value);
	}

	public String getSaveCart() {
		return getString("save_cart", "");
	}

	public String getSaveCom() {
		return getString("save_com", "");
	}

	public void setSaveCom(String value) {
		putString("save_com", value);
	}

	public String getServiceProvision() {
		return getString("service_provision", "");
	}

	public void setServiceProvision(String value) {
		putString("service_provision", value);
	}

	/**
	 * PageLoader sends this together with getUserId for the user's own records; both read "" until
	 * they are set.
	 */
	public String getSessionId() {
		return getString("session_id", "");
	}

	public void setSessionId(String value) {
		putString("session_id", value);
	}

	public String getSource() {
		return getString("source", "");
	}

	public void setSource(String value) {
		putString("source", value);
	}

	public String getSplashActivity() {
		return getString("splash_activity", "");
	}

	public void setSplashActivity(String value) {
		putString("splash_activity", value);
	}

	public String getThirdLogin() {
		return getString("third_login", "");
	}

	public void setThirdLogin(String value) {
		putString("third_login", value);
	}

	public String getUnionid() {
		return getString("unionid", "");
	}

	public void setUnionid(String value) {
		putString("unionid", value);
	}

	public String getUserId() {
		return getString("user_id", "");
	}

	public void setUserId(String value) {
		putString("user_id", value);
	}

	public String getUserName() {
		return getString("user_name", "");
	}

	public void setUserName(String value) {
		putString("user_name", value);
	}

	public String getUserPice() {
		return getString("user_pice", "");
	}

	public void setUserPice(String value) {
		putString("user_pice", value);
	}

	public String getWxAppk() {
		return getString("wx_appk", "");
	}

	public void setWxAppk(String value) {
		putString("wx_appk", value);
	}

	public String getWxApps() {
		return getString("wx_apps", "");
	}

	public void setWxApps(String value) {
		putString("wx_apps", value);
	}

	public String getWxType() {
		return getString("wx_type", "");
	}

	public void setWxType(String value) {
		putString("wx_type", value);
	}

	public String getWxqqLs() {
		return getString("wxqq_ls", "");
	}

	public void setWxqqLs(String value) {
		putString("wxqq_ls", value);
	}

	public void setUserAgreement(String value) {
		putString("user_agreement", value);
	}

	public void setGoodsShareUrl(String value) {
		putString("goods_share_url", value);
	}

	/**
	 * Int values do not go through putString; with no stored value this returns 0, and a string
	 * stored under this key would make getInt throw ClassCastException.
	 */
	public int getNperId() {
		return prefs.getInt("nper_id", 0);
	}

	public void setNperId(int value) {
		prefs.edit().putInt("nper_id", value).commit();
	}

	/**
	 * Handled like nper_id: a default of 0 and a synchronous commit on set.
	 */
	public int getWinNum() {
		return prefs.getInt("win_num", 0);
	}

	public void setWinNum(int value) {
		prefs.edit().putInt("win_num", value).commit();
	}
}
