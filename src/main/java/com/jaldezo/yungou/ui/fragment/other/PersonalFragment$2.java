package com.jaldezo.yungou.ui.fragment.other;

import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

class PersonalFragment$2 implements Runnable {
	
	final PersonalFragment fragment;
	
	PersonalFragment$2(PersonalFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		try {
            //===============上传头像=========
            String id = PreferenceStore.getInstance(fragment.getActivity()).getSessionId();
            String user = PreferenceStore.getInstance(fragment.getActivity()).getUserId();
            Logger.e("id : " + user + "  " + fragment.imagePath);
            Map<String, String> params = new HashMap<String, String>();
            params.put("session_id", id);
            params.put("uid", user);
            params.put("ext", "jpg");
            params.put("origin", "Android");

            final String response = fragment.imageUploader.upload(fragment.imagePath, null, null, null, null, "1", fragment.imagePath, params, "http://shop.example/index.php/api/user/modifyUserPic");
            fragment.getActivity().runOnUiThread(new PersonalFragment$2$1(this,response));
        } catch (Exception e) {
            e.printStackTrace();
            fragment.dismissProgressDialog();
            fragment.getActivity().runOnUiThread(new PersonalFragment$2$2(this));
        }
	}
}
