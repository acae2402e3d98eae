/*
 * Process-wide login state: the application context, the current Account and the force-login flag,
 * with the app ID and environment kept in static fields. Accounts are saved through PrefsUtil as a
 * JSON array under user_list, most recent first. addAccount reads that list with loadAccountList,
 * moves the account to the front and writes it back with saveAccountList. setContext must run
 * before loadAccountList, because the preference read uses the stored context.
 */
package com.fentenix.openid.channel;

import android.content.Context;
import android.text.TextUtils;

import com.fentenix.openid.channel.account.Account;
import com.fentenix.openid.channel.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LoginSession {

	/***
	 * 运行环境
	 */
	public static int environment = 1;
	
	public static String lastUserKey = "last_user";
	public static String userListKey = "user_list";
    
	public static String appId;
	/**
	 * 上下文
	 */
	private Context appContext;
	
	/**
	 * 当前登录用户
	 */
	private Account currentAccount;
	
	private boolean forceLogin;	
	
	/**
	 * instance(单例模式)
	 */
	protected static LoginSession instance;

	/**
	 * Each account is written as its toJson object, and an account that fails to convert is
	 * skipped. The new array replaces the whole stored string.
	 */
	public static void saveAccountList(List<Account> mAccountList) {
		PrefsUtil prefs = new PrefsUtil();
		JSONArray accountArray = new JSONArray();
		for(Account account : mAccountList){
			try {
				accountArray.put(account.toJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		prefs.putString(LoginSession.userListKey, accountArray.toString());
	}
	
	/**
	 * 单例模式获取实例对象
	 */
	public static LoginSession getInstance() {
		if (instance == null) {
			synchronized (LoginSession.class) {
				if (instance == null) {
					instance = new LoginSession();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 保存上下文对象
	 * @param context 上下文
	 */
	public final void setContext(Context context) {
		// Only the application context is kept, so the session does not hold on to an Activity.
		this.appContext = context.getApplicationContext();
	}
	
	/**
	 * 设置当前登录用户
	 * @param account 当前登录用户
	 */
	public final void setCurrentAccount(Account account) {
		this.currentAccount = account;
	}
	
	/**
	 * 设置强制登录标识
	 * @param bool true-强制登录，false-非强制
	 */
	public final void setForceLogin(boolean bool) {
		this.forceLogin = bool;
	}

	/**
	 * 获取强制登录标识
	 * @return true->强制登录，false->非强制
	 */
	public final boolean isForceLogin() {
		return forceLogin;
	}
	
	/**
	 * 将用户添加到用户列表首位，并移除同一用户的旧记录
	 * @param account
	 */
	public final void addAccount(Account account) {
		List<Account> mAccountList = loadAccountList();
		if(mAccountList == null) {
			mAccountList = new ArrayList<Account>();
		}
		
		// 循环遍历
		int size = mAccountList.size();
		// Accounts match by user ID, and only the first match is removed. For example, [A,B,C]
		// with B logging in again becomes [B,A,C].
		for(int i=0 ; i<size ; i++) {
			Account mAccount = mAccountList.get(i);
			if(TextUtils.equals(mAccount.getUserId(), account.getUserId())){
				mAccountList.remove(i);
				break;
			}
		}
		
		// 登录账户
		mAccountList.add(0, account);
		
		LoginSession.saveAccountList(mAccountList);
	}
	
	/**
	 * 获取上下文
	 * @return 全局上下文
	 */
	public final Context getContext() {
		return appContext;
	}
	
	/**
	 * 获取当前登录用户
	 */
	public final Account getCurrentAccount() {
		return currentAccount;
	}
	
	/**
	 * 加载用户列表
	 * @return 用户列表
	 */
	public final List<Account> loadAccountList() {
		PrefsUtil prefs = new PrefsUtil(appContext);
		String response = prefs.getString(LoginSession.userListKey, "");
		List<Account> mAccountList = new ArrayList<Account>();
		// A missing or empty preference gives an empty list, never null. If the JSON breaks
		// partway through, the accounts parsed before the error are still returned.
		if (!response.isEmpty()) {
			try {
				JSONArray accountArray = new JSONArray(response);
				for (int i = 0; i < accountArray.length(); i++) {
					Account account = new Account();
					account.parseJson(accountArray.getJSONObject(i));
					mAccountList.add(account);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mAccountList;
	}
}
