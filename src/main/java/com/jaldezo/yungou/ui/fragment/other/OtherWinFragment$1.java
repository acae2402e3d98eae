package com.jaldezo.yungou.ui.fragment.other;

import com.android.volley.Response.Listener;
import com.jaldezo.yungou.ui.adapter.OtherWinAdapter;
import com.jaldezo.yungou.util.JsonParser;

class OtherWinFragment$1 implements Listener<java.lang.String> {
	final OtherWinFragment fragment;
	
	OtherWinFragment$1(OtherWinFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onResponse(java.lang.String response) {
		handleResponse(response);
	}

	public void handleResponse(String response) {
		String code = JsonParser.getCode(response);
        if (code.equals("200")) {
            fragment.winList = JsonParser.parseWinList(response);
            fragment.winAdapter = new OtherWinAdapter(fragment.winList, fragment.getActivity(), fragment.callback);
            fragment.winListView.setAdapter(fragment.winAdapter);
            fragment.winAdapter.notifyDataSetChanged();
        }
	}
}
