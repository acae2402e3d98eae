// Stand-in for the payment SDK (not available). Billing cannot be had, so every payment answers
// UNPAID ("支付未完成", no signature) unless a test's own call to setAnswer says otherwise.
package com.fentenix.sdk.main;

import android.app.Activity;

import com.fentenix.interfaces.callback.IPayResultCallback;

import org.json.JSONObject;

public class FenteNix {

	public static final int UNPAID = 3;
	static final String UNPAID_INFO = "支付未完成";

	private static int answerCode = UNPAID;
	static String answerSign = null;
	private static String answerInfo = UNPAID_INFO;

	/** For tests only: the answer every later payment gets; signvalue is what checkPayResult accepts. */
	public static void setAnswer(int resultCode, String signvalue, String resultInfo) {
		answerCode = resultCode;
		answerSign = signvalue;
		answerInfo = resultInfo;
	}

	/** For tests only: back to answering unpaid. */
	public static void resetAnswer() {
		setAnswer(UNPAID, null, UNPAID_INFO);
	}

	public static void startPay(Activity activity, String orderInfo, IPayResultCallback callback) {
		callback.onPayResult(answerCode, answerSign, answerInfo);
	}

	public static void startPay(Activity activity, String orderInfo, JSONObject voucher, IPayResultCallback callback) {
		callback.onPayResult(answerCode, answerSign, answerInfo);
	}
}
