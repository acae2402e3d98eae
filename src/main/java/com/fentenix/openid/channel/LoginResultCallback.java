package com.fentenix.openid.channel;

/**
 * Receives the login outcome; status uses the LOGIN_* constants in IpayOpenidApi.
 */
public interface LoginResultCallback {
	/**
	 * 
	 * @param status 
	 * 				 登录返回状态
	 * 					0 登录成功
	 * 					1 登录取消
	 * 					2 登录失败
	 * 					3 正在登录
	 * @param message
	 * 				 登录结果信息
	 */
	public void onResult(int status, String message);
}
