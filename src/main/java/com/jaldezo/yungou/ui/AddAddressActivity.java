/*
 * Hosts AddAddressFragment as this screen's only content. onCreate makes the status bar
 * translucent on KitKat and later, then places the fragment in base_activity_content with the
 * launching Intent's extras as its arguments. Through IntentHandler, handleIntent starts whatever
 * Intent it is given as a new activity.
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
import com.jaldezo.yungou.ui.fragment.other.AddAddressFragment;

/**
 * 添加地址
 */
public class AddAddressActivity extends BaseActivity implements IntentHandler{
	private FragmentManager fragmentManager;
	private AddAddressFragment addAddressFragment;
	private boolean statusBarEnabled = true;
	private boolean navBarEnabled = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, hence the version check before setting
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)//兼容4.4状态栏颜色,防止修改
		{
			 //透明状态栏  
	        getWindow().setFlags(  
	                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,   
	                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);   
		}
		
		fragmentManager = getSupportFragmentManager();
		addAddressFragment = new AddAddressFragment();
		// getExtras returns null when the Intent carries no extras, and the fragment then starts
		// with no arguments.
		addAddressFragment.setArguments(getIntent().getExtras());
		fragmentManager.beginTransaction().replace(R.id.base_activity_content, addAddressFragment).commit();
	}
	@Override
	public void handleIntent(Intent intent) {
		startActivity(intent);
	}
}
