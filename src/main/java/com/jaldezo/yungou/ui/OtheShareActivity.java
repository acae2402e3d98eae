/*
 * Hosts OtherShareFragment alone in the base container. No intent extras are passed to it, so the
 * fragment gets no arguments from the launch. handleIntent starts any intent it receives directly.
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
import com.jaldezo.yungou.ui.fragment.other.OtherShareFragment;

public class OtheShareActivity extends BaseActivity implements IntentHandler {

	private FragmentManager fragmentManager;

	private OtherShareFragment otherShareFragment;

	@SuppressWarnings("unused")
	private boolean flagOne = true, flagTwo = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		fragmentManager = getSupportFragmentManager();

		otherShareFragment = new OtherShareFragment();
		// The replace is not added to the back stack, so pressing back leaves the activity instead
		// of removing the fragment.
		fragmentManager.beginTransaction().replace(R.id.base_activity_content, otherShareFragment).commit();
	}

	@Override
	public void handleIntent(Intent intent) {
		startActivity(intent);
	}
}
