package com.jaldezo.yungou.view;

import android.view.View;

class CartModifyView$3 implements View.OnClickListener {

	final CartModifyView outerView;

	CartModifyView$3(CartModifyView cartmodifyview) {
		super();
		this.outerView = cartmodifyview;
	}

	@Override
	public void onClick(View v) {
		outerView.showNumDialog();
	}

}
