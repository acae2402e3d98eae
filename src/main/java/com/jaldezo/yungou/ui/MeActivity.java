/*
 * Hosts one of several personal-area pages in a single container, choosing the page from the
 * PageTarget passed under the "metype" extra of the launching intent. onCreate reads that extra
 * once, builds the matching fragment and replaces whatever is in R.id.base_activity_content with
 * it. None of these fragments gets arguments from this activity. A launch without the extra, or
 * without any extras, shows no page and goes straight to onBackPressed. Activity results are
 * logged and then passed on to the base class.
 */
package com.jaldezo.yungou.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.mode.IntentHandler;
import com.jaldezo.yungou.mode.PageTarget;
import com.jaldezo.yungou.ui.base.BaseActivity;
import com.jaldezo.yungou.ui.fragment.dis.PersonalCenterFragment;
import com.jaldezo.yungou.ui.fragment.dis.PersonalExpressiveFragment;
import com.jaldezo.yungou.ui.fragment.login.ForGetPasswordFragment;
import com.jaldezo.yungou.ui.fragment.login.RegistFragment;
import com.jaldezo.yungou.ui.fragment.other.ParticipationFragment;
import com.jaldezo.yungou.ui.fragment.other.PersonalFragment;
import com.jaldezo.yungou.ui.fragment.other.SettingFragment;
import com.jaldezo.yungou.ui.fragment.pay.RechargeFragment;
import com.jaldezo.yungou.ui.fragment.pay.RechargeRecordFragment;
import com.jaldezo.yungou.ui.fragment.personal.PersonalShareFragment;
import com.jaldezo.yungou.ui.fragment.personal.WinningRecordFragment;
import com.jaldezo.yungou.util.Logger;

public class MeActivity extends BaseActivity implements IntentHandler {

	private FragmentManager fragmentManager;

	@SuppressWarnings("unused")
	private boolean flagOne = true, flagTwo = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_TRANSLUCENT_STATUS exists only from KitKat (API 19), so older devices skip it and
		// keep the normal status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		// The support FragmentManager is used because the fragments committed below are
		// support-library fragments.
		fragmentManager = getSupportFragmentManager();
		// The cast assumes the extra was stored as a PageTarget. getSerializableExtra returns null
		// when the key is absent, which the next check handles, while a value of another type
		// would throw ClassCastException here.
		PageTarget pageTarget = (PageTarget) getIntent().getSerializableExtra(
				"metype");
		// Both the target and the extras must be present, otherwise the else branch backs out. A
		// target that matches none of the branches below commits nothing, so the container stays
		// empty.
		if (pageTarget != null && getIntent().getExtras() != null) {
			if (pageTarget == PageTarget.SETIING) {
				SettingFragment setingFragment = new SettingFragment();
				// replace removes any fragment already in the container before adding this one,
				// and commit schedules the transaction instead of running it at once.
				fragmentManager
						.beginTransaction()
						.replace(R.id.base_activity_content, setingFragment)
						.commit();
			} else if (pageTarget == PageTarget.PERSONAL) {
				PersonalFragment personalFragment = new PersonalFragment();
				fragmentManager
						.beginTransaction()
						.replace(R.id.base_activity_content, personalFragment)
						.commit();
			} else if (pageTarget == PageTarget.JION) {
				ParticipationFragment participationFragment = new ParticipationFragment();
				fragmentManager
						.beginTransaction()
						.replace(R.id.base_activity_content,
								participationFragment).commit();
			} else if (pageTarget == PageTarget.WINNING) {
				WinningRecordFragment winningRecordFragment = new WinningRecordFragment();
				fragmentManager
						.beginTransaction()
						.replace(R.id.base_activity_content,
								winningRecordFragment).commit();
			} else if (pageTarget == PageTarget.REGIST) {
				RegistFragment registFragment = new RegistFragment();
				fragmentManager
						.beginTransaction()
						.replace(R.id.base_activity_content,
								registFragment).commit();
			} else if (pageTarget == PageTarget.FORGET) {
				ForGetPasswordFragment forGetPasswordFragment = new ForGetPasswordFragment();
				fragmentManager
						.beginTransaction()
						.replace(R.id.base_activity_content,
								forGetPasswordFragment).commit();
			} else if (pageTarget == PageTarget.SUN) {
				PersonalShareFragment personalShareFragment = new PersonalShareFragment();
				fragmentManager
						.beginTransaction()
						.replace(R.id.base_activity_content,
								personalShareFragment).commit();
			} else if (pageTarget == PageTarget.RECHARGE) {
				RechargeFragment rechargeFragment = new RechargeFragment();
				fragmentManager
						.beginTransaction()
						.replace(R.id.base_activity_content,
								rechargeFragment).commit();
			} else if (pageTarget == PageTarget.RECHARGER) {
				RechargeRecordFragment rechargeRecordFragment = new RechargeRecordFragment();
				fragmentManager
						.beginTransaction()
						.replace(R.id.base_activity_content,
								rechargeRecordFragment).commit();
			} else if (pageTarget == PageTarget.DIS) {
				// DIS and PROMOTION both open a new PersonalCenterFragment, so the two targets
				// show the same page.
				PersonalCenterFragment personalCenterFragment = new PersonalCenterFragment();
				fragmentManager
						.beginTransaction()
						.replace(R.id.base_activity_content,
								personalCenterFragment).commit();
			} else if (pageTarget == PageTarget.PROMOTION) {
				PersonalCenterFragment personalCenterFragment = new PersonalCenterFragment();
				fragmentManager
						.beginTransaction()
						.replace(R.id.base_activity_content,
								personalCenterFragment).commit();
			} else if (pageTarget == PageTarget.EXPRESSIVE) {
				PersonalExpressiveFragment personalExpressiveFragment = new PersonalExpressiveFragment();
				fragmentManager
						.beginTransaction()
						.replace(R.id.base_activity_content,
								personalExpressiveFragment).commit();
			}
		} else {
			// With nothing to show, the activity hands off to onBackPressed straight from
			// onCreate.
			onBackPressed();
		}
	}

	/**
	 * An intent handed here is neither started nor stored.
	 */
	@Override
	public void handleIntent(Intent intent) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Logs only the request and result codes; the returned data is not inspected.
		Logger.e("-->onActivityResult " + requestCode + " resultCode="
				+ resultCode);
		// Forwarding to super keeps the base class's own result handling, such as passing results
		// on to a fragment that started the request; without it the result would stop here.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
