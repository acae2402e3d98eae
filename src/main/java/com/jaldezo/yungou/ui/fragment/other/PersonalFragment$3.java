package com.jaldezo.yungou.ui.fragment.other;

import android.content.DialogInterface;

class PersonalFragment$3 implements DialogInterface.OnClickListener {
	final PersonalFragment fragment;
	
	PersonalFragment$3(PersonalFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
