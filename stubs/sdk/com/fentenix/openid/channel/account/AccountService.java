// Stand-in for the openid account server's client (the server is not available). Every login is
// refused: the reply reaches the handler with arg1 = REFUSED (success would be 16).
package com.fentenix.openid.channel.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.fentenix.openid.channel.request.LoginParams;

public class AccountService {

	public static final int REFUSED = 0;

	private static final AccountService instance = new AccountService();

	public static AccountService getInstance() {
		return instance;
	}

	public void login(Activity activity, LoginParams params, Handler handler) {
		Message reply = handler.obtainMessage();
		reply.arg1 = REFUSED;
		reply.obj = "account server not available";
		handler.sendMessage(reply);
	}
}
