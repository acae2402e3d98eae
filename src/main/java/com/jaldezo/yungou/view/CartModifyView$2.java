package com.jaldezo.yungou.view;

import android.view.View;

class CartModifyView$2 implements View.OnClickListener {

	final CartModifyView outerView;

	CartModifyView$2(CartModifyView cartmodifyview) {
		super();
		this.outerView = cartmodifyview;
	}

	@Override
	public void onClick(View v) {
		outerView.changeNum(outerView.curNum + 1);
	}
}
