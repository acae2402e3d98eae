/*
 * Hosts LoginFragment as this screen's only content, after making the status bar translucent on
 * KitKat and later. On a fresh launch it resets the stored WxqqLs flag before adding the fragment,
 * and on every start it registers itself with ActivityStack. handleIntent starts any Intent it
 * receives as a new activity.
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
import com.jaldezo.yungou.ui.fragment.login.LoginFragment;
import com.jaldezo.yungou.util.PreferenceStore;

/**
 * 登录和注册
 */
public class LoginActivity extends BaseActivity implements IntentHandler{

	private FragmentManager fragmentManager;
	private LoginFragment loginFragment;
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
		
		// A third-party login finished from the Me tab leaves WxqqLs at "1"; only one finished from here may close this screen.
		if (savedInstanceState == null) PreferenceStore.getInstance(this).setWxqqLs("0");
		// On recreation after a configuration change or process restore, the flag is left as it
		// was and a fresh LoginFragment is still placed with replace.
		fragmentManager = getSupportFragmentManager();
		loginFragment = new LoginFragment();
		fragmentManager.beginTransaction().replace(R.id.base_activity_content, loginFragment).commit();
	}
	
	@Override
	protected void onStart() {
	super.onStart();
	// This runs in onStart, so it happens on every return to the foreground, not only on the first
	// launch.
	ActivityStack.getInstance().addActivity(this);//添加到activitystrack中
	}



	@Override
	public void handleIntent(Intent intent) {
		startActivity(intent);
	}
}
