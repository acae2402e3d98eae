package com.jaldezo.yungou.view;

import android.content.DialogInterface;

class CartModifyView$7 implements android.content.DialogInterface.OnClickListener {

	final CartModifyView outerView;

	CartModifyView$7(CartModifyView cartmodifyview) {
		super();
		this.outerView = cartmodifyview;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
