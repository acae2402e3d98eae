/*
 * Main screen whose content comes from activity_main, which declares MainFragment in XML. onCreate
 * applies the translucent status bar on KitKat and later, then watches the fragment back stack so
 * MainFragment's grey background is hidden once the last secondary page is popped. At the root
 * level, Back or Home must be pressed twice to exit; the first press only shows a toast. Activity
 * results are forwarded to MainFragment before the base handling.
 */
package com.jaldezo.yungou.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.mode.IntentHandler;
import com.jaldezo.yungou.ui.base.BaseActivity;
import com.jaldezo.yungou.ui.fragment.main.MainFragment;
import com.jaldezo.yungou.util.PageState;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements IntentHandler {
	FragmentManager fragmentManager;
	MainFragment mainFragment;
	private PageState pageState;
	private boolean statusBarEnabled = true;
	private boolean navBarEnabled = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)// 兼容4.4状态栏颜色
		{
			// 透明状态栏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_main);
		pageState = new PageState();
		fragmentManager = getSupportFragmentManager();
				
		// The fragment is looked up after setContentView, since the layout inflation is what
		// creates it.
		mainFragment = (MainFragment) fragmentManager.findFragmentById(R.id.base_main_fragment);//从xml中找到mainfragment
		
		fragmentManager.addOnBackStackChangedListener(new OnBackStackChangedListener() {// 当从二级界面返回的时候需要关闭灰色背景

					@Override
					public void onBackStackChanged() {
						// A count of 0 means no secondary page remains, so the background shown
						// behind those pages is hidden.
						if (fragmentManager.getBackStackEntryCount() == 0) {// 没有二级界面
							mainFragment.setBackgroundVisibility(View.GONE);
						}
					}
				});
	}

	@Override
	public void handleIntent(Intent intent) {
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public ComponentName startService(Intent service) {
		return super.startService(service);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The double press applies only with no fragments on the back stack and to the first press
		// of a key, since a held key repeats with a non-zero repeat count.
		if (fragmentManager.getBackStackEntryCount() == 0 && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
				&& event.getRepeatCount() == 0) {
			// When pageState reports a double press, the activity returns RESULT_OK to its caller
			// and finishes; otherwise the tips_login_out toast asks for another press.
			if (pageState.isDoubleClick()) {
				setResult(Activity.RESULT_OK);
				this.finish();
			} else {
				Toast.makeText(this, getResources().getString(R.string.tips_login_out), Toast.LENGTH_SHORT).show();
			}
			// Returning here skips super.onKeyDown, so the default Back handling does not close
			// the activity on the first press.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// mainFragment is null if the layout held no fragment with that id, and forwarding is then
		// skipped.
		if (mainFragment != null) {
			mainFragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}



}
