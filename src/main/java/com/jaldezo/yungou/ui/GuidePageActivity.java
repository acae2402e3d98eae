/*
 * Hosts GuidePageFragment as this screen's only content, after making the status bar translucent
 * on KitKat and later. handleIntent starts any Intent it receives as a new activity. Pressing any
 * key closes the screen.
 */
package com.jaldezo.yungou.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.mode.IntentHandler;
import com.jaldezo.yungou.ui.base.BaseActivity;
import com.jaldezo.yungou.ui.fragment.login.GuidePageFragment;

/**
 * 引导页
 */
public class GuidePageActivity extends BaseActivity implements IntentHandler{
	private FragmentManager fragmentManager;
	private GuidePageFragment guidePageFragment;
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
		guidePageFragment = new GuidePageFragment();
		// No extras are passed, so the fragment starts without arguments.
		fragmentManager.beginTransaction().replace(R.id.base_activity_content, guidePageFragment).commit();
	}
	@Override
	public void handleIntent(Intent intent) {
		startActivity(intent);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not only Back, finishes the activity first; the event is still passed to the
		// base class afterwards.
		finish();//按下按键的时候，关闭activity
		return super.onKeyDown(keyCode, event);
	}
	
	
}
