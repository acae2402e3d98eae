/*
 * Shows ShareSunFragment with the launching intent's extras as arguments, and starts intents
 * passed to handleIntent. onNewIntent only calls the base class: it neither replaces the fragment
 * nor updates its arguments, and getIntent keeps returning the original intent.
 */
package com.jaldezo.yungou.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.mode.IntentHandler;
import com.jaldezo.yungou.ui.base.BaseActivity;
import com.jaldezo.yungou.ui.fragment.personal.ShareSunFragment;

public class ShareActivity extends BaseActivity implements IntentHandler {

	private FragmentManager fragmentManager;

	private ShareSunFragment shareSunFragment;

	@SuppressWarnings("unused")
	private boolean flagOne = true, flagTwo = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		fragmentManager = getSupportFragmentManager();

		// A new fragment is committed on each onCreate, and the extras it receives come from the
		// intent that created this activity.
		shareSunFragment = new ShareSunFragment();
		shareSunFragment.setArguments(getIntent().getExtras());
		fragmentManager.beginTransaction()
				.replace(R.id.base_activity_content, shareSunFragment)
				.commit();
	}

	@Override
	public void handleIntent(Intent intent) {
		startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
}
