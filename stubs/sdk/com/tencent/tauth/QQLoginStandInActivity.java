// Stand-in for the QQ app's sign-in screen (not available): it signs in the stand-in's current
// user at once and returns Tencent.loginResult() to the caller.
package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;

public class QQLoginStandInActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This always gives RESULT_OK, so unlike the QQ app's screen, a sign-in cannot be
		// cancelled.
		setResult(RESULT_OK, Tencent.loginResult());
		finish();
	}
}
