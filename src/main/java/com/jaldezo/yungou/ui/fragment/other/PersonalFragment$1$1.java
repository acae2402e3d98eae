package com.jaldezo.yungou.ui.fragment.other;

import android.content.DialogInterface;

class PersonalFragment$1$1 implements DialogInterface.OnClickListener {
	final PersonalFragment$1 listener;
	
	PersonalFragment$1$1(PersonalFragment$1 listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
