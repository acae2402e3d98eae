package com.jaldezo.yungou.ui.fragment.other;

import com.android.volley.toolbox.ImageLoader;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.PreferenceStore;

class PersonalFragment$2$1 implements Runnable {
	final PersonalFragment$2 task;
	final String response;
	
	PersonalFragment$2$1(PersonalFragment$2 task, String response) {
		this.task = task;
		this.response = response;
	}

	@Override
	public void run() {
		String code = JsonParser.getCode(response);
        if (code.equals("200")) {
            String url = JsonParser.getUserPic(JsonParser.getInfo(response));
            PreferenceStore.getInstance(task.fragment.getActivity()).setUserPice(url);
            if(!url.equals("")){
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(task.fragment.headImage, R.drawable.shiwan, R.drawable.shiwan);
                RequestManager.getInstance().getImageLoader().get(url, listener);
            }else{
            	task.fragment.headImage.setImageResource(R.drawable.shiwan);
            }
            task.fragment.showMsg("上传成功");
            task.fragment.dismissProgressDialog();
        } else {
        	task.fragment.dismissProgressDialog();
        	task.fragment.showMsg(JsonParser.getMessage(response));
        }
	}
}
