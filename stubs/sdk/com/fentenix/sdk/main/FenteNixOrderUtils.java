// Stand-in for the payment SDK (not available): the signature check of a payment result.
// It accepts only the signature a test made the billing stand-in issue (FenteNix.setAnswer),
// so by default every check fails.
package com.fentenix.sdk.main;

public class FenteNixOrderUtils {
	public static boolean checkPayResult(String signvalue, String platKey) {
		return signvalue != null && signvalue.equals(FenteNix.answerSign);
	}
}
