package com.jaldezo.yungou.wxapi;

import com.android.volley.NoConnectionError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

class WXEntryActivity$4 implements ErrorListener {

	final WXEntryActivity wxActivity;

	WXEntryActivity$4(WXEntryActivity wxentryactivity) {
		super();
		wxActivity = wxentryactivity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if ((error instanceof TimeoutError) || (error instanceof ServerError)) {
			return;
		}
		if (error instanceof NoConnectionError) {
			return;
		} else {
			return;
		}
	}
}
