package com.jaldezo.yungou.view;

import android.content.DialogInterface;
import android.widget.EditText;

class CartModifyView$6 implements android.content.DialogInterface.OnClickListener {

	final CartModifyView outerView;
	final EditText numEditText;

	CartModifyView$6(CartModifyView cartmodifyview, EditText edittext) {
		super();
		this.outerView = cartmodifyview;
		this.numEditText = edittext;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String num = numEditText.getText().toString();
		try {
			outerView.dialogNum = Integer.parseInt(num);
			outerView.changeNum(outerView.dialogNum);
			
		} catch (Exception e) {
		}
		dialog.dismiss();
	}

}
