// Stand-in for the payment SDK (not available): receives the outcome of FenteNix.startPay.
// resultCode 0 = paid (signvalue still to be checked), 4 = order placed, any other = not paid.
package com.fentenix.interfaces.callback;

public interface IPayResultCallback {
	void onPayResult(int resultCode, String signvalue, String resultInfo);
}
