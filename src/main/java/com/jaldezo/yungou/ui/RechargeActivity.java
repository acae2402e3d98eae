/*
 * Shows RechargeFragment with no arguments and registers itself with the shared ActivityStack
 * singleton during onCreate. handleIntent starts any intent passed in.
 */
package com.jaldezo.yungou.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;

import com.jaldezo.yungou.ActivityStack;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.mode.IntentHandler;
import com.jaldezo.yungou.ui.base.BaseActivity;
import com.jaldezo.yungou.ui.fragment.pay.RechargeFragment;

public class RechargeActivity extends BaseActivity implements IntentHandler {

	private RechargeFragment rechargeFragment;

	private FragmentManager fragmentManager;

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
		// This activity is registered before the fragment is committed. It happens on each
		// onCreate, and this class never removes the entry.
		ActivityStack.getInstance().addActivity(RechargeActivity.this);
		rechargeFragment = new RechargeFragment();
		fragmentManager.beginTransaction()
				.replace(R.id.base_activity_content, rechargeFragment)
				.commit();
	}

	@Override
	public void handleIntent(Intent intent) {
		startActivity(intent);
	}
}
