/*
 * Opens one of two profile editing pages, chosen by the PageTarget in the "metype" extra. ADDRESS
 * shows AddressFragment. NICKNAME and PHONE both show NickOrPhoneFragment with the intent's extras
 * as arguments, and those arguments include the "metype" entry itself, which is the only thing
 * this code varies between the two cases. A missing target or missing extras sends the activity
 * straight to onBackPressed, and handleIntent ignores what it receives.
 */
package com.jaldezo.yungou.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.mode.IntentHandler;
import com.jaldezo.yungou.mode.PageTarget;
import com.jaldezo.yungou.ui.base.BaseActivity;
import com.jaldezo.yungou.ui.fragment.other.AddressFragment;
import com.jaldezo.yungou.ui.fragment.other.NickOrPhoneFragment;

public class PersonalActivity extends BaseActivity implements IntentHandler {
	
	private FragmentManager fragmentManager;
	
	@SuppressWarnings("unused")
	private boolean flagOne = true,
					flagTwo = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		fragmentManager = getSupportFragmentManager();
        PageTarget pageTarget = (PageTarget) getIntent().getSerializableExtra("metype");
        if (pageTarget != null && getIntent().getExtras() != null) {
        	// AddressFragment receives no arguments, unlike the two NickOrPhoneFragment branches.
        	if (pageTarget == PageTarget.ADDRESS) {
				AddressFragment addressFragment = new AddressFragment();
				fragmentManager
						.beginTransaction()
						.replace(R.id.base_activity_content, addressFragment)
						.commit();
			}else if (pageTarget == PageTarget.NICKNAME) {
				NickOrPhoneFragment nickOrPhoneFragment = new NickOrPhoneFragment();
				nickOrPhoneFragment.setArguments(getIntent().getExtras());
				fragmentManager
						.beginTransaction()
						.replace(R.id.base_activity_content, nickOrPhoneFragment)
						.commit();
			}else if(pageTarget == PageTarget.PHONE){
				NickOrPhoneFragment nickOrPhoneFragment = new NickOrPhoneFragment();
				nickOrPhoneFragment.setArguments(getIntent().getExtras());
				fragmentManager
						.beginTransaction()
						.replace(R.id.base_activity_content, nickOrPhoneFragment)
						.commit();
			}
		} else {
			// With nothing to show, the activity backs out at once. A target that matches no
			// branch instead leaves the container empty.
			onBackPressed();
		}
	}

	@Override
	public void handleIntent(Intent intent) {
		
	}
}
