/*
 * Hosts PaymentOrderFragment with the launching intent's extras, and guards leaving it: the back
 * key opens a non-cancelable dialog instead of closing the page. Confirming reads the session id
 * and order id from PreferenceStore, sends them through LeaveOrderRequest.wantLeave, and then goes
 * back. Cancelling keeps the user on the page. The activity also registers itself with
 * ActivityStack when created.
 */
package com.jaldezo.yungou.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.jaldezo.yungou.ActivityStack;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.mode.IntentHandler;
import com.jaldezo.yungou.ui.base.BaseActivity;
import com.jaldezo.yungou.ui.fragment.general.LeaveOrderRequest;
import com.jaldezo.yungou.ui.fragment.pay.PaymentOrderFragment;
import com.jaldezo.yungou.util.PreferenceStore;

public class SumbitOrderActivity extends BaseActivity implements IntentHandler {

	private FragmentManager fragmentManager;

	private PaymentOrderFragment paymentOrderFragment;

	@SuppressWarnings("unused")
	private boolean flagOne = true, flagTwo = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		ActivityStack.getInstance().addActivity(SumbitOrderActivity.this);
		fragmentManager = getSupportFragmentManager();

		paymentOrderFragment = new PaymentOrderFragment();
		paymentOrderFragment.setArguments(getIntent().getExtras());
		fragmentManager.beginTransaction()
				.replace(R.id.base_activity_content, paymentOrderFragment)
				.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back keep their normal handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		final AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		mBuilder.setTitle(R.string.payment_give_up);
		// Because the dialog is not cancelable, back or a tap outside cannot dismiss it, so the
		// user must pick one of the two buttons.
		mBuilder.setCancelable(false);
		// 设置“确认”按钮
		mBuilder.setNegativeButton(R.string.dialog_determine,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String sessionId = PreferenceStore.getInstance(
								SumbitOrderActivity.this).getSessionId();
						String orderId = PreferenceStore.getInstance(
								SumbitOrderActivity.this).getOrederIud();

						// wantLeave is called before going back, with whatever ids PreferenceStore
						// holds at that moment.
						LeaveOrderRequest leavr = new LeaveOrderRequest(
								SumbitOrderActivity.this);
						leavr.wantLeave(orderId, sessionId);
						// onBackPressed does not pass through onKeyDown, so this leaves the
						// activity without opening the dialog again.
						SumbitOrderActivity.this.onBackPressed();

					}
				});
		// The cancel label sits on the positive button, and its empty listener only lets the
		// dialog close.
		mBuilder.setPositiveButton(R.string.dialog_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		mBuilder.show();
		// Consumed, so the key does not also go back; only the confirm button leaves.
		return true;
	}

	@Override
	public void handleIntent(Intent intent) {
		startActivity(intent);
	}
}
