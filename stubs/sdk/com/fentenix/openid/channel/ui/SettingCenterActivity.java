// Stand-in for the openid SDK's account setting centre (its account server is not available):
// it closes at once.
package com.fentenix.openid.channel.ui;

import android.app.Activity;
import android.os.Bundle;

public class SettingCenterActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
