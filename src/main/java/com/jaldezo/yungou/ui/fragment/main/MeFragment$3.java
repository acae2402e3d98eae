package com.jaldezo.yungou.ui.fragment.main;

import com.android.volley.Response;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PreferenceStore;
import com.jaldezo.yungou.util.JsonParser;

class MeFragment$3 implements Response.Listener<String> {

	final MeFragment fragment;

	MeFragment$3(MeFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onResponse(String response) {
		handleThirdLoginResponse(response);
	}

	/********
	 *  第三方登录的处理逻辑
	 *
	 */

	public void handleThirdLoginResponse(String jsonString) {
		String code = JsonParser.getCode(jsonString);
		if (code.equals("200")) {
			String data = JsonParser.getInfo(jsonString);
			String sessionId=JsonParser.getSessionId(data);
			PreferenceStore.getInstance(fragment.getActivity()).setSessionId(sessionId);
			PreferenceStore.getInstance(fragment.getActivity()).setUserId(JsonParser.getUid(data));
			PreferenceStore.getInstance(fragment.getActivity()).setSessionId(JsonParser.getSessionId(data));
			PreferenceStore.getInstance(fragment.getActivity()).setUserName(JsonParser.getNickName(data));
			PreferenceStore.getInstance(fragment.getActivity()).setBalance(JsonParser.getMoney(data));
			PreferenceStore.getInstance(fragment.getActivity()).setRegistPhone(JsonParser.getPhone(data));
			PreferenceStore.getInstance(fragment.getActivity()).setUserPice(JsonParser.getUserPic(data));
			fragment.cartManager.clearGoods();
			fragment.userNameText.setText(JsonParser.getNickName(data));
			fragment.moneyText.setText(JsonParser.getMoney(data));
		} else {
			Logger.e(JsonParser.getMessage(jsonString));
		}
		fragment.refreshing = false;
		fragment.refreshLayout.setRefreshing(fragment.refreshing);
	}

}
