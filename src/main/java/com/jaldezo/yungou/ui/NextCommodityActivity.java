/*
 * Shows CommodityFragment, handing it the launching intent's extras unchanged as its arguments,
 * and starts any intent passed to handleIntent.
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
import com.jaldezo.yungou.ui.fragment.detailed.CommodityFragment;

public class NextCommodityActivity extends BaseActivity implements IntentHandler {

	private FragmentManager fragmentManager;

	private CommodityFragment commodityFragment;

	private boolean flagOne = true, flagTwo = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		fragmentManager = getSupportFragmentManager();

		commodityFragment = new CommodityFragment();
		// getExtras returns null when the intent has none, which leaves the fragment without
		// arguments, so any key the fragment reads must be put on the intent by the caller.
		commodityFragment.setArguments(getIntent().getExtras());
		fragmentManager.beginTransaction().replace(R.id.base_activity_content, commodityFragment).commit();
	}

	@Override
	public void handleIntent(Intent intent) {
		startActivity(intent);
	}
}
