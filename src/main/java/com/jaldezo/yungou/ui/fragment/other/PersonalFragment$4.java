package com.jaldezo.yungou.ui.fragment.other;

import android.content.DialogInterface;

class PersonalFragment$4 implements DialogInterface.OnClickListener {
	final PersonalFragment fragment;
	
	PersonalFragment$4(PersonalFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.uploadPortrait();
        
        fragment.showProgressDialog("头像正在上传中...", false);
	}
}
