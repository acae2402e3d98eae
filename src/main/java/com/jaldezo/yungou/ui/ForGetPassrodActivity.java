/*
 * Chooses which fragment to show from the "metype" PageTarget extra, after making the status bar
 * translucent on KitKat and later. Only FORGETPWD currently maps to a fragment, ForGetPwdFragment,
 * which receives the Intent's extras as arguments. A launch without that extra backs out at once.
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
import com.jaldezo.yungou.ui.fragment.login.ForGetPwdFragment;
import com.jaldezo.yungou.util.Logger;

/**
 * 忘记密码和获取验证码
 */
public class ForGetPassrodActivity extends BaseActivity implements IntentHandler{
	private FragmentManager fragmentManager;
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
				
		//找到传过来的targetType值
		PageTarget type = (PageTarget) getIntent().getSerializableExtra("metype");//先获得标志位
		// Both the typed extra and the bundle are checked; if either is missing, onBackPressed
		// closes the screen before any fragment is added.
		if (type != null && getIntent().getExtras() != null)
		{

			//判断标志是哪一个fragment的指向
			if (type == PageTarget.FORGETPWD)//忘记密码页面,指向忘记密码fragment
			{	
				Logger.e("忘记密码");
				ForGetPwdFragment forGetPwdFragment = new ForGetPwdFragment();
				forGetPwdFragment.setArguments(getIntent().getExtras());		
				fragmentManager.beginTransaction().replace(R.id.base_activity_content, forGetPwdFragment).commit();	
			}
			
		}
		else
		{
			this.onBackPressed();
		}
	}
	@Override
	public void handleIntent(Intent intent) {
		
	}	
}
