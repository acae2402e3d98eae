/*
 * Hosts SunsharingFragment, hands it the launching intent's extras as arguments, and starts any
 * intent passed to handleIntent. The activity keeps no state of its own beyond the manager and
 * fragment references.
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
import com.jaldezo.yungou.ui.fragment.other.SunsharingFragment;

public class SunSharingActivity extends BaseActivity implements IntentHandler {

	private FragmentManager fragmentManager;

	private SunsharingFragment sunsharingFragment;

	@SuppressWarnings("unused")
	private boolean flagOne = true, flagTwo = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// KitKat introduced the translucent status flag, so earlier versions skip it and keep the
		// default status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		fragmentManager = getSupportFragmentManager();
		sunsharingFragment = new SunsharingFragment();
		sunsharingFragment.setArguments(getIntent().getExtras());
		fragmentManager.beginTransaction()
				.replace(R.id.base_activity_content, sunsharingFragment)
				.commit();
	}

	@Override
	public void handleIntent(Intent intent) {
		startActivity(intent);
	}
}
