/*
 * Hosts ProductSearchFragment and passes it the launching intent's extras as arguments, so
 * whatever the caller put on the intent reaches the fragment. handleIntent starts any intent it is
 * handed.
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
import com.jaldezo.yungou.ui.fragment.other.ProductSearchFragment;

public class SearchActivity extends BaseActivity implements IntentHandler {

	private FragmentManager fragmentManager;

	private ProductSearchFragment productSearchFragment;

	@SuppressWarnings("unused")
	private boolean flagOne = true, flagTwo = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow()
					.setFlags(
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		fragmentManager = getSupportFragmentManager();

		productSearchFragment = new ProductSearchFragment();
		// setArguments comes before the transaction because a Fragment rejects new arguments once
		// it is active.
		productSearchFragment.setArguments(getIntent().getExtras());
		fragmentManager.beginTransaction()
				.replace(R.id.base_activity_content, productSearchFragment)
				.commit();
	}

	@Override
	public void handleIntent(Intent intent) {
		startActivity(intent);
	}
}
