/*
 * Hosts ConfirmOrderFragment as this screen's only content, after making the status bar
 * translucent on KitKat and later. The launching Intent's extras become the fragment's arguments,
 * so whatever the caller put in the Intent reaches the fragment. handleIntent starts any Intent it
 * receives as a new activity.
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
import com.jaldezo.yungou.ui.fragment.pay.ConfirmOrderFragment;

/**
 * 确认订单
 */
public class ConfirmOrderActivity extends BaseActivity implements IntentHandler{
	private FragmentManager fragmentManager;
	private ConfirmOrderFragment confirmOrderFragment;
	private boolean statusBarEnabled = true;
	private boolean navBarEnabled = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)//兼容4.4状态栏颜色,防止修改
		{
			 //透明状态栏  
	        getWindow().setFlags(  
	                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,   
	                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);   
		}
		fragmentManager = getSupportFragmentManager();
		confirmOrderFragment = new ConfirmOrderFragment();
		// The extras bundle is handed over as it is; a launch without extras gives the fragment
		// null arguments.
		confirmOrderFragment.setArguments(getIntent().getExtras());
		fragmentManager.beginTransaction().replace(R.id.base_activity_content, confirmOrderFragment).commit();
	}
	@Override
	public void handleIntent(Intent intent) {
		startActivity(intent);
	}
}
