/*
 * Hosts one WebFragment in the base activity's content container, giving it the launching intent's
 * extras as arguments. The back key either jumps to MainActivity, when the PreferenceStore splash
 * flag is "1", or falls back to normal back handling. handleIntent simply starts whatever intent
 * it receives.
 */
package com.jaldezo.yungou.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.mode.IntentHandler;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.base.BaseActivity;
import com.jaldezo.yungou.ui.fragment.general.WebFragment;
import com.jaldezo.yungou.util.PreferenceStore;

public class WebActivity extends BaseActivity implements IntentHandler {

    private boolean allowBackNavigation = true;
    private boolean allowExitOnBack = true;

    private FragmentManager fragmentManager;
 
    private WebFragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
 
        fragmentManager = getSupportFragmentManager();
        webFragment = new WebFragment();
        // The extras are handed over unchanged, so whatever the caller put in the intent is
        // exactly what WebFragment reads as arguments.
        webFragment.setArguments(getIntent().getExtras());

        fragmentManager.beginTransaction()
                .replace(R.id.base_activity_content, webFragment)
                .commit();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode != KeyEvent.KEYCODE_BACK) {
    		return super.onKeyDown(keyCode, event);
    	}
    	// When the splash flag is "1", it is reset to "0" and the jump flag set to "1" before
    	// MainActivity starts and this screen closes. A later back press then takes the
    	// onBackPressed path unless the flag is set again.
    	if(PreferenceStore.getInstance(this).getSplashActivity().equals("1")){
    		PreferenceStore.getInstance(this).setJump("1");
    		PreferenceStore.getInstance(this).setSplashActivity("0");
    		startActivity(new Intent(WebActivity.this,MainActivity.class));
			finish();
    	}else{
        	onBackPressed();
    	}
    	// After either branch, the back key is still passed on to the superclass and its result
    	// returned.
    	return super.onKeyDown(keyCode, event);
    }

    @Override
    public void handleIntent(Intent intent) {
        startActivity(intent);
    }
}
