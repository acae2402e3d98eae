package com.jaldezo.yungou.ui.fragment.other;

import android.app.Activity;

import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

class PersonalFragment$2 implements Runnable {
	
	final PersonalFragment fragment;
	// the screen that started the upload; the fragment loses it when the user leaves before the answer
	final Activity activity;
	
	PersonalFragment$2(PersonalFragment fragment) {
		this.fragment = fragment;
		this.activity = fragment.getActivity();
	}

	@Override
	public void run() {
		try {
            //===============上传头像=========
            String id = PreferenceStore.getInstance(activity).getSessionId();
            String user = PreferenceStore.getInstance(activity).getUserId();
            Logger.e("id : " + user + "  " + fragment.imagePath);
            Map<String, String> params = new HashMap<String, String>();
            params.put("session_id", id);
            params.put("uid", user);
            params.put("ext", "jpg");
            params.put("origin", "Android");

            final String response = fragment.imageUploader.upload(fragment.imagePath, null, null, null, null, "1", fragment.imagePath, params, "http://shop.example/index.php/api/user/modifyUserPic");
            activity.runOnUiThread(new PersonalFragment$2$1(this,response));
        } catch (Exception e) {
            e.printStackTrace();
            fragment.dismissProgressDialog();
            activity.runOnUiThread(new PersonalFragment$2$2(this));
        }
	}
}
