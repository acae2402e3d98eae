package com.jaldezo.yungou.ui.fragment.other;

import com.android.volley.Response.Listener;
import com.jaldezo.yungou.ui.adapter.SunSharingAdapter;
import com.jaldezo.yungou.util.JsonParser;

class OtherShareFragment$1 implements Listener<java.lang.String> {
	final OtherShareFragment fragment;
	
	OtherShareFragment$1(OtherShareFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onResponse(java.lang.String response) {
		handleResponse(response);
	}

	public void handleResponse(String response) {
		String code = JsonParser.getCode(response);
        if (code.equals("200")) {
            fragment.shareList = JsonParser.parseShareList(response);
            fragment.shareAdapter = new SunSharingAdapter(fragment.shareList, fragment.getActivity(), fragment.callback);
            fragment.shareListView.setAdapter(fragment.shareAdapter);
            fragment.shareAdapter.notifyDataSetChanged();
        }
	}
}
