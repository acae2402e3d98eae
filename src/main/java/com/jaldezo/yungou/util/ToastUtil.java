/*
 * Shows short toasts and closes one shared progress dialog held in a static field.
 */
package com.jaldezo.yungou.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts, and one app-wide progress dialog.
 */
public class ToastUtil {

	private static ProgressDialog progressDialog;

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void dismissDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The field is cleared even when the dialog was not showing, so a second dismissDialog
			// call does nothing.
			progressDialog = null;
		}
	}
}
