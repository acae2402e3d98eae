/*
 * Compound cart control with a minus button, a count label and a plus button that keeps a current
 * count between a minimum and a maximum. The buttons step the count through changeNum. Tapping the
 * label opens a dialog that edits a separate dialogNum copy and applies it through changeNum only
 * on confirm. changeNum checks the range, informs the registered listener and then calls
 * setCurNum, which redraws the label and enables or disables the buttons at the bounds. The bounds
 * start at 0, so setMinNum and setMaxNum should run before the first setCurNum.
 */
package com.jaldezo.yungou.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldezo.yungou.R;

/**
 * 购物车里面的商品修改view
 */
public class CartModifyView extends LinearLayout {

	private ImageButton subButton;
	private ImageButton addButton;
	private TextView numTextView;
	private CartModifyListener numListener;

	private Context mContext;

	private String type;
	/**
	 * Inclusive bounds read by isValid and by setCurNum's button logic; both stay 0 until their
	 * setters are called.
	 */
	private int minNum;
	private int maxNum;
	/**
	 * Index handed back with every onNumChanged call so the receiver can match the change to its
	 * row.
	 */
	private int position;

	/**
	 * Working count for the open dialog; its step buttons change only this value, and curNum stays
	 * as it was until confirm.
	 */
	int dialogNum;
	int curNum;

	public CartModifyView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public CartModifyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	private void init() {
		// The layout is inflated without a parent and then added to this LinearLayout, so the
		// three widgets become its children.
		View view = View.inflate(mContext, R.layout.bin_cart_modify, null);

		subButton = (ImageButton) view.findViewById(R.id.cart_sub_button);
		subButton.setOnClickListener(new SubClickListener(this));

		addButton = (ImageButton) view.findViewById(R.id.cart_add_button);
		addButton.setOnClickListener(new AddClickListener(this));

		numTextView = (TextView) view.findViewById(R.id.cart_num_textview);
		numTextView.setOnClickListener(new NumClickListener(this));

		addView(view);

	}

	// 弹出修改数量的对话框
	final void showNumDialog() {
		// Starting from curNum means each new dialog discards steps taken in a previously
		// cancelled one.
		dialogNum = curNum;
		View view = LayoutInflater.from(mContext).inflate(R.layout.bin_cart_modify_dialog, null);
		final EditText numEditText = (EditText) view.findViewById(R.id.cart_dialog_num_edittext);
		numEditText.setText("" + dialogNum);

		ImageButton subButton = (ImageButton) view.findViewById(R.id.cart_dialog_sub_button);
		subButton.setOnClickListener(new DialogSubClickListener(this, numEditText));
		ImageButton addButton = (ImageButton) view.findViewById(R.id.cart_dialog_add_button);
		addButton.setOnClickListener(new DialogAddClickListener(this, numEditText));

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(view);
		// Not cancelable, so back presses and outside taps do nothing and the dialog closes
		// through its confirm or cancel button.
		builder.setCancelable(false);
		builder.setTitle("参与次数:");
		builder.setPositiveButton("确定", new DialogConfirmListener(this, numEditText));

		builder.setNegativeButton("取消", new DialogCancelListener(this));

		builder.show();
	}

	/**
	 * Inclusive range check: with min 1 and max 5, the values 1 to 5 pass, while 0 and 6 fail.
	 */
	final boolean isValid(int num) {
		return num >= minNum && num <= maxNum;
	}

	/**
	 * A value outside the bounds is ignored, leaving label, buttons and listener untouched. The
	 * listener runs before setCurNum, so curNum still holds the old count during the callback:
	 * with curNum 2 and num 3, the listener gets (3, position), then the label shows 3.
	 */
	final void changeNum(int num) {
		if (isValid(num)) {
			// 当前数量为0或未变化时不通知监听者
			if (curNum != 0 && curNum != num) {
				notifyNumChanged(num);
			}
			setCurNum(num);
		}
	}

	private void notifyNumChanged(int curNum) {
		if (numListener != null)
			numListener.onNumChanged(curNum, position);
	}

	public void setNumListener(CartModifyListener numListener, int position) {
		this.numListener = numListener;
		this.position = position;
	}

	/**
	 * Sets the count without a range check or a listener call and recomputes the buttons. With min
	 * 1 and max 5, count 1 disables minus and enables plus, 5 does the reverse, and 3 enables
	 * both. When min equals max, both are disabled.
	 */
	public void setCurNum(int curNum) {
		this.curNum = curNum;
		numTextView.setText("" + this.curNum);
		if (this.curNum == minNum) {
			subButton.setEnabled(false);
			addButton.setEnabled(this.curNum != maxNum);
		} else if (this.curNum == maxNum) {
			addButton.setEnabled(false);
			subButton.setEnabled(true);
		} else {
			subButton.setEnabled(true);
			addButton.setEnabled(true);
		}
	}

	/**
	 * Changing a bound does not refresh the buttons; they update at the next setCurNum.
	 */
	public void setMaxNum(int max) {
		this.maxNum = max;
	}

	public void setMinNum(int min) {
		this.minNum = min;
	}

	public void setType(String type) {
		this.type = type;
	}

	private static class SubClickListener implements View.OnClickListener {

		final CartModifyView outerView;

		SubClickListener(CartModifyView cartmodifyview) {
			super();
			this.outerView = cartmodifyview;
		}

		@Override
		public void onClick(View v) {
			outerView.changeNum(outerView.curNum - 1);
		}

	}

	private static class AddClickListener implements View.OnClickListener {

		final CartModifyView outerView;

		AddClickListener(CartModifyView cartmodifyview) {
			super();
			this.outerView = cartmodifyview;
		}

		@Override
		public void onClick(View v) {
			outerView.changeNum(outerView.curNum + 1);
		}
	}

	private static class NumClickListener implements View.OnClickListener {

		final CartModifyView outerView;

		NumClickListener(CartModifyView cartmodifyview) {
			super();
			this.outerView = cartmodifyview;
		}

		@Override
		public void onClick(View v) {
			outerView.showNumDialog();
		}

	}

	private static class DialogSubClickListener implements View.OnClickListener {

		final CartModifyView outerView;
		final EditText numEditText;

		DialogSubClickListener(CartModifyView cartmodifyview, EditText edittext) {
			super();
			this.outerView = cartmodifyview;
			this.numEditText = edittext;
		}

		@Override
		public void onClick(View v) {
			// Steps the working count only when the result stays in range, then rewrites the edit
			// text; at the bound the click has no effect.
			if (outerView.isValid(outerView.dialogNum - 1)) {
				outerView.dialogNum = outerView.dialogNum - 1;
				numEditText.setText((new StringBuilder()).append("")
						.append(outerView.dialogNum).toString());
			}
		}

	}

	private static class DialogAddClickListener implements View.OnClickListener {

		final CartModifyView outerView;
		final EditText numEditText;

		DialogAddClickListener(CartModifyView cartmodifyview, EditText edittext) {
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

	private static class DialogConfirmListener implements DialogInterface.OnClickListener {

		final CartModifyView outerView;
		final EditText numEditText;

		DialogConfirmListener(CartModifyView cartmodifyview, EditText edittext) {
			super();
			this.outerView = cartmodifyview;
			this.numEditText = edittext;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The typed text is read instead of dialogNum, so a manual edit overrides the step
			// buttons.
			String num = numEditText.getText().toString();
			// Text that is not an integer makes parseInt throw, which is caught and leaves the
			// count as it was. A parsed value outside the bounds is dropped by changeNum. The
			// dialog is dismissed in both cases.
			try {
				outerView.dialogNum = Integer.parseInt(num);
				outerView.changeNum(outerView.dialogNum);
			
			} catch (Exception e) {
			}
			dialog.dismiss();
		}

	}

	private static class DialogCancelListener implements DialogInterface.OnClickListener {

		final CartModifyView outerView;

		DialogCancelListener(CartModifyView cartmodifyview) {
			super();
			this.outerView = cartmodifyview;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Closes the dialog without touching curNum; the next showNumDialog resets dialogNum.
			dialog.dismiss();
		}

	}
}
