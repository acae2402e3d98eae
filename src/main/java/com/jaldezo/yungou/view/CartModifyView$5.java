package com.jaldezo.yungou.view;

import android.view.View;
import android.widget.EditText;

class CartModifyView$5 implements View.OnClickListener {

	final CartModifyView outerView;
	final EditText numEditText;

	CartModifyView$5(CartModifyView cartmodifyview, EditText edittext) {
		super();
		this.outerView = cartmodifyview;
		this.numEditText = edittext;
	}

	@Override
	public void onClick(View v) {
		if (outerView.isValid(outerView.dialogNum + 1)) {
			outerView.dialogNum = outerView.dialogNum + 1;
			numEditText.setText((new StringBuilder()).append("")
					.append(outerView.dialogNum).toString());
		}
	}

}
