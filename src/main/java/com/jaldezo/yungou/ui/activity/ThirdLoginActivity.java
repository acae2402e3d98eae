/*
 * Puts a BinDingLoginFragment into base_activity_content, handing it the Intent extras the screen
 * was started with, and starts any Intent passed to handleIntent.
 */
package com.jaldezo.yungou.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.mode.IntentHandler;
import com.jaldezo.yungou.ui.base.BaseActivity;
import com.jaldezo.yungou.ui.fragment.login.BinDingLoginFragment;

/**
 * Hosts BinDingLoginFragment after a third-party login the server does not know yet, with the
 * launching extras ("third", a ThirdLoginInfo) as its arguments.
 */
public class ThirdLoginActivity extends BaseActivity implements IntentHandler {

	private FragmentManager fragmentManager;

	private BinDingLoginFragment binDingLoginFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Translucent status bar from KitKat (API 19) on, where the flag first exists; older
			// versions keep the default bar.
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		fragmentManager = getSupportFragmentManager();

		binDingLoginFragment = new BinDingLoginFragment();
		// The launch extras, or null when the Intent carried none.
		binDingLoginFragment.setArguments(getIntent().getExtras());
		fragmentManager.beginTransaction()
				.replace(R.id.base_activity_content, binDingLoginFragment)
				.commit();
	}

	@Override
	public void handleIntent(Intent intent) {
		// Starts the given Intent as is from this activity.
		startActivity(intent);
	}
}
