package com.jaldezo.yungou.ui.fragment.other;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

class PersonalFragment$1$2 implements DialogInterface.OnClickListener {
	final PersonalFragment$1 listener;
	final String[] items;
	
	PersonalFragment$1$2(PersonalFragment$1 listener, String[] items) {
		this.listener = listener;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (items[which].equals("相册")) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            listener.fragment.startActivityForResult(intent, 2);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            listener.fragment.startActivityForResult(intent, 4);
        }
	}
}
