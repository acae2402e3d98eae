/*
 * Base activity that gives every screen the shared base layout and membership in ActivityStack for
 * its lifetime, plus one spinner progress dialog that subclasses can show and dismiss.
 */
package com.jaldezo.yungou.ui.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jaldezo.yungou.ActivityStack;
import com.jaldezo.yungou.R;

/**
 * Every instance registers itself with ActivityStack in onCreate and leaves it in onDestroy.
 */
public class BaseActivity extends FragmentActivity {
    public ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    public void showCancelableProgress(String msg){
        // Each call creates a new dialog and replaces the reference, so dismissProgressDialog only
        // reaches the most recently shown one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Nulling the reference makes repeated dismiss calls do nothing.
        progressDialog = null;
    }
}
