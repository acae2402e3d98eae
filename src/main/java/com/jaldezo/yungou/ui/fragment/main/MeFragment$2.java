package com.jaldezo.yungou.ui.fragment.main;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.PreferenceStore;

class MeFragment$2 implements Response.Listener<String> {

	final MeFragment fragment;

	MeFragment$2(MeFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onResponse(String jsonString) {
		handleLoginResponse(jsonString);
	}

	public void handleLoginResponse(String jsonString) {

		String code = JsonParser.getCode(jsonString);
		if(code.equals("200"))
		{
			String sessionId = JsonParser.getSessionId(jsonString);
			PreferenceStore.getInstance(fragment.getActivity()).setSessionId(sessionId);
			PreferenceStore.getInstance(fragment.getActivity()).setUserId(JsonParser.getUid(jsonString));
			PreferenceStore.getInstance(fragment.getActivity()).setSessionId(JsonParser.getSessionId(jsonString));
			PreferenceStore.getInstance(fragment.getActivity()).setUserName(JsonParser.getNickName(jsonString));
			PreferenceStore.getInstance(fragment.getActivity()).setBalance(JsonParser.getMoney(jsonString));
			fragment.cartManager.clearGoods();
			PreferenceStore.getInstance(fragment.getActivity()).setThirdLogin("0");
			PreferenceStore.getInstance(fragment.getActivity()).setUserPice(JsonParser.getUserPic(jsonString));
			String headPortraitPath = JsonParser.getUserPic(jsonString);
			if(!headPortraitPath.equals(""))
			{
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(fragment.headPortrait,
						R.drawable.shiwan, R.drawable.shiwan);
				RequestManager.getInstance().getImageLoader().get(headPortraitPath, listener);
			}
			else
			{
				fragment.headPortrait.setImageResource(R.drawable.shiwan);
			}
			((InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(fragment.passwordInput.getWindowToken(),0);
			fragment.userNameText.setText(JsonParser.getNickName(jsonString));
			fragment.moneyText.setText(JsonParser.getMoney(jsonString));
			fragment.loginLayout.setVisibility(View.GONE);
			fragment.refreshLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			PreferenceStore.getInstance(fragment.getActivity()).setSessionId("");
			fragment.showMsg(JsonParser.getMessage(jsonString));
		}
		fragment.refreshing = false;
		fragment.refreshLayout.setRefreshing(fragment.refreshing);
	
	}

}
