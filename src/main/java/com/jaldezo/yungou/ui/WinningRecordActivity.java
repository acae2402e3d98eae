/*
 * Hosts one WinningDetailedFragment, hands it the launching intent's extras as its arguments, and
 * starts any intent passed to handleIntent. On KitKat and later the status bar is made translucent
 * before the fragment is placed.
 */
package com.jaldezo.yungou.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.view.WindowManager;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.mode.IntentHandler;
import com.jaldezo.yungou.ui.base.BaseActivity;
import com.jaldezo.yungou.ui.fragment.other.WinningDetailedFragment;

public class WinningRecordActivity extends BaseActivity implements IntentHandler {


    private boolean flagFirst = true;

    private boolean flagSecond = true;

    private FragmentManager fragmentManager;

    private WinningDetailedFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            Window window  = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        fragmentManager = getSupportFragmentManager();
        detailFragment = new WinningDetailedFragment();
        // The extras go to the fragment unchanged, so it reads the caller's keys; an intent with
        // no extras gives the fragment null arguments.
        detailFragment.setArguments(getIntent().getExtras());
        // replace needs a view with id base_activity_content in this activity's hierarchy, and
        // commit is asynchronous, so the fragment attaches after onCreate returns.
        fragmentManager.beginTransaction().replace(R.id.base_activity_content, detailFragment).commit();
    }

   @Override
    public void handleIntent(Intent intent){
       startActivity(intent);
    }
}
