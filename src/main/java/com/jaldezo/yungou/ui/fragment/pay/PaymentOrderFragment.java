/*
 * Control runs from onCreate through init to the pay button, then balancePay and payListener. The
 * OrderResult read in onCreate is the state every later step uses, so it must be present before
 * the view is built. Session id and user id are read from PreferenceStore at the moment of the
 * click, and the balance stored there is overwritten with the one the server returns.
 */
package com.jaldezo.yungou.ui.fragment.pay;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.ActivityStack;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.OrderResult;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付订单: shows the submitted order (the "payment" OrderResult argument) and pays it from the
 * account balance. On success the host closes; otherwise the server's message is shown.
 */
public class PaymentOrderFragment extends BaseTitleFragment {
	private View rootView;
	// 提交订单返回的结果
	OrderResult payment;
	private ImageView backButton;
	private TextView orderNumText;
	private TextView amountText;
	private TextView balanceText;
	private Button payButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with arguments holding a serializable "payment"; init reads
		// its fields, so a missing entry fails there.
		payment = (OrderResult) getArguments().getSerializable("payment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.payment_order_fragment,
					container, false);
			init();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	public void init() {
		backButton = (ImageView) rootView.findViewById(R.id.iv_payment_return);
		orderNumText = (TextView) rootView.findViewById(R.id.tv_payment_order_num);
		amountText = (TextView) rootView.findViewById(R.id.tv_payment_amount);
		balanceText = (TextView) rootView.findViewById(R.id.tv_payment_balance);
		payButton = (Button) rootView.findViewById(R.id.btn_payment_pay);
		// These lines are filled once from the order result; the balance shown is the one it
		// carried and is not refreshed here.
		orderNumText.setText(getString(R.string.payment_order_num, payment.order_num));
		amountText.setText(getString(R.string.payment_order_amount, payment.total_pice));
		balanceText.setText(getString(R.string.payment_order_balance, payment.money));
		backButton.setOnClickListener(clickListener);
		payButton.setOnClickListener(clickListener);
	}

	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_payment_return:
				// Same as the back key: the host asks whether to give the order up.
				getActivity().onKeyDown(KeyEvent.KEYCODE_BACK,
						new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				break;
			case R.id.btn_payment_pay:
				balancePay();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 余额支付
	 */
	public void balancePay() {
		// The wait dialog is closed in payListener; the request is sent whether or not it is still
		// showing.
		showCancelableProgress(getResources().getString(R.string.general_load));
		Map<String, String> params = new HashMap<String, String>();
		// Both values are taken from PreferenceStore at click time, so they reflect the login
		// stored at that moment.
		params.put("session_id", PreferenceStore.getInstance(getActivity()).getSessionId());
		params.put("uid", PreferenceStore.getInstance(getActivity()).getUserId());
		// order_id, not the displayed order_num, identifies the order to the server.
		params.put("order_id", payment.order_id);
		StringParamsRequest request = new StringParamsRequest(Method.POST,
				"https://shop.example/index.php/api/Order/balancePay",
				payListener, errorListener, params);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}

	public Listener<String> payListener = new Listener<String>() {
		@Override
		public void onResponse(String response) {
			dismissProgressDialog();
			Logger.e("余额支付：" + JsonParser.getCode(response));
			if (JsonParser.getCode(response).equals("200")) {
				// The new balance is read from the reply's info object and stored before the
				// activity closes, so the stored balance matches the server's after payment.
				PreferenceStore.getInstance(getActivity()).setBalance(JsonParser.getMoney(JsonParser.getInfo(response)));
				showMsg(getString(R.string.payment_order_success));
				// Finishes the whole host activity through ActivityStack rather than only leaving
				// this fragment.
				ActivityStack.getInstance().finishActivity(getActivity());
			} else {
				// On failure the screen stays open, so the user can press pay again.
				showMsg(JsonParser.getMessage(response));
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Asks RequestManager to cancel what it holds for this fragment, the same object given to
		// addRequest in balancePay, so that a late reply does not run payListener after the
		// fragment is gone.
		RequestManager.getInstance().cancelAll(this);
	}
}
