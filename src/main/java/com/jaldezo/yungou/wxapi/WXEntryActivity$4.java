package com.jaldezo.yungou.wxapi;

import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.jaldezo.yungou.R;

class WXEntryActivity$4 implements ErrorListener {

	final WXEntryActivity wxActivity;

	WXEntryActivity$4(WXEntryActivity wxentryactivity) {
		super();
		wxActivity = wxentryactivity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		wxActivity.dismissProgressDialog();
		if ((error instanceof TimeoutError) || (error instanceof ServerError)) {
			Toast.makeText(wxActivity, error instanceof TimeoutError ? R.string.base_msg_timeout : R.string.base_msg_errorrequest, Toast.LENGTH_SHORT).show();
		} else if (error instanceof NoConnectionError) {
			Toast.makeText(wxActivity, R.string.base_msg_nolink, Toast.LENGTH_SHORT).show();
		}
		wxActivity.finish();
	}
}
