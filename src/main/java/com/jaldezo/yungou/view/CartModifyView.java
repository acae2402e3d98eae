package com.jaldezo.yungou.view;

import android.app.AlertDialog;
import android.content.Context;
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
	private int minNum;
	private int maxNum;
	private int position;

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
		View view = View.inflate(mContext, R.layout.bin_cart_modify, null);

		subButton = (ImageButton) view.findViewById(R.id.cart_sub_button);
		subButton.setOnClickListener(new CartModifyView$1(this));

		addButton = (ImageButton) view.findViewById(R.id.cart_add_button);
		addButton.setOnClickListener(new CartModifyView$2(this));

		numTextView = (TextView) view.findViewById(R.id.cart_num_textview);
		numTextView.setOnClickListener(new CartModifyView$3(this));

		addView(view);

	}

	// 弹出修改数量的对话框
	final void showNumDialog() {
		dialogNum = curNum;
		View view = LayoutInflater.from(mContext).inflate(R.layout.bin_cart_modify_dialog, null);
		final EditText numEditText = (EditText) view.findViewById(R.id.cart_dialog_num_edittext);
		numEditText.setText("" + dialogNum);

		ImageButton subButton = (ImageButton) view.findViewById(R.id.cart_dialog_sub_button);
		subButton.setOnClickListener(new CartModifyView$4(this, numEditText));
		ImageButton addButton = (ImageButton) view.findViewById(R.id.cart_dialog_add_button);
		addButton.setOnClickListener(new CartModifyView$5(this, numEditText));

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(view);
		builder.setCancelable(false);
		builder.setTitle("参与次数:");
		builder.setPositiveButton("确定", new CartModifyView$6(this, numEditText));

		builder.setNegativeButton("取消", new CartModifyView$7(this));

		builder.show();
	}

	final boolean isValid(int num) {
		return num >= minNum && num <= maxNum;
	}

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

	public void setMaxNum(int max) {
		this.maxNum = max;
	}

	public void setMinNum(int min) {
		this.minNum = min;
	}

	public void setType(String type) {
		this.type = type;
	}
}
