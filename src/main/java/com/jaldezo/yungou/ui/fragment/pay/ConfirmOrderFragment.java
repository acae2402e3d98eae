/*
 * Shows an order to confirm and submits it. Its input is a JSON string passed in the fragment
 * arguments. fillData parses the order summary and item list from that string and shows them in a
 * list view and three totals. The submit button posts the cart id and session to the server. On a
 * "200" code the returned order goes to the payment activity; any other code goes back and shows
 * the server message. The root view is cached, so its views are built and filled only once.
 */
package com.jaldezo.yungou.ui.fragment.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.bean.CartSummary;
import com.jaldezo.yungou.bean.NameBean;
import com.jaldezo.yungou.bean.OrderResult;
import com.jaldezo.yungou.ui.SumbitOrderActivity;
import com.jaldezo.yungou.ui.adapter.ConfirmOrderAdapter;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.MyListView;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfirmOrderFragment extends BaseTitleFragment {
	private View rootView;
	private TextView commodityTotalText, moneyText, totalMoneyText;
	private Button submitButton;
	/**
	 * Both are read from the "order" and "cart_id" arguments in onCreate, which runs before
	 * onCreateView, so fillData can parse orderJson.
	 */
	private String cartId, orderJson;
	private MyListView orderListView;
	private ConfirmOrderAdapter itemAdapter;
	private ImageView returnImage;
	ImageView arrowImage;
	private CartSummary orderSummary;
	private List<NameBean> cartItems = new ArrayList<NameBean>();
	private RelativeLayout balanceRecordLayout;
	LinearLayout orderLayout;
	/**
	 * Starts false, so the first tap on the balance record row shows the order list; each later
	 * tap flips it.
	 */
	boolean expanded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (null != bundle) {
			orderJson = bundle.getString("order");
			cartId = bundle.getString("cart_id");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first call inflates the view, wires it and fills it; later calls reuse the same
		// rootView without parsing again.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.confirm_order_fragment,
					container, false);
			init();
			fillData();
		}

		// A view can have only one parent, so the cached root is detached from its old container
		// before being returned for reuse.
		ViewGroup viewGroup = (ViewGroup) rootView.getParent();
		if (null != viewGroup) {
			viewGroup.removeView(rootView);
		}

		return rootView;
	}

	public void init() {
		commodityTotalText = (TextView) rootView
				.findViewById(R.id.tv_confirm_commodity_total);
		moneyText = (TextView) rootView.findViewById(R.id.tv_confirm_money);
		totalMoneyText = (TextView) rootView
				.findViewById(R.id.tv_confirm_total_money);
		submitButton = (Button) rootView.findViewById(R.id.btn_confirm_sumbit);
		orderListView = (MyListView) rootView.findViewById(R.id.lv_order_list);
		returnImage = (ImageView) rootView.findViewById(R.id.iv_confirm_return);
		arrowImage = (ImageView) rootView.findViewById(R.id.iv_confirm_arrow);
		balanceRecordLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_confirm_balance_record);
		orderLayout = (LinearLayout) rootView.findViewById(R.id.ll_order_order);
		submitButton.setOnClickListener(clickListener);
		returnImage.setOnClickListener(clickListener);
		balanceRecordLayout.setOnClickListener(clickListener);
	}

	/**
	 * Both parses read the same orderJson. The summary's money fills both the money and total
	 * money lines, so those two always show the same amount.
	 */
	public void fillData() {
		orderSummary = JsonParser.parseCartSummary(orderJson);
		cartItems = JsonParser.parseCartItems(orderJson);
		Logger.error("确认订单数量：" + cartItems.size() + "  " + orderJson);
		// The adapter holds the parsed list and gets callback for row events.
		itemAdapter = new ConfirmOrderAdapter(cartItems, getActivity(),
				callback);
		orderListView.setAdapter(itemAdapter);
		commodityTotalText.setText(getString(R.string.confirm_order_total,
				orderSummary.number));
		moneyText.setText(getString(R.string.confirm_order_money,
				orderSummary.money));
		totalMoneyText.setText(getString(R.string.confirm_order_total_money,
				orderSummary.money));
	}

	public OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_confirm_sumbit:
				submitOrder();
				break;
			case R.id.iv_confirm_return:
				getActivity().onBackPressed();
				break;
			case R.id.rl_confirm_balance_record:// 展开/收起订单列表
				// The arrow drawable follows the state: up while the list is visible, down while
				// it is gone.
				if (!expanded) {
					orderLayout.setVisibility(View.VISIBLE);
					arrowImage.setBackgroundResource(R.drawable.up_arrow);
					expanded = true;
				} else {
					orderLayout.setVisibility(View.GONE);
					arrowImage.setBackgroundResource(R.drawable.lower_arrow);
					expanded = false;
				}
				break;
			}
		}
	};

	/**
	 * 提交订单
	 */
	public void submitOrder() {
		// The session id is read from preferences each time, so the current login is sent.
		String sessionId = PreferenceStore.getInstance(getActivity())
				.getSessionId();

		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("cart_id", cartId);
		params.put("session_id", sessionId);
		// The origin is fixed, telling the server which client submitted the order.
		params.put("origin", "Android");
		StringParamsRequest request = new StringParamsRequest(Method.POST,
				"https://shop.example/index.php/api/Order/submitOrder",
				submitListener, errorListener, params);
		request.setRetryPolicy(getRetryPolicy());
		// The request is tagged with this fragment. Its response reaches submitListener; its
		// failure goes to errorListener.
		RequestManager.getInstance().addRequest(request, this);
	}

	// 提交订单结果：成功则进入支付页面，失败则返回并提示
	public Listener<String> submitListener = new Listener<String>() {
		@Override
		public void onResponse(String response) {
			Logger.error("提交订单=" + response);
			// Only the exact code "200" counts as success; every other code takes the failure
			// branch.
			if (JsonParser.getCode(response).equals("200")) {
				OrderResult notice = JsonParser.parsePayResult(response);
				// The new order id is saved to preferences before this screen is left.
				PreferenceStore.getInstance(getActivity()).setOrederIud(
						notice.order_id);
				Intent intent = new Intent(getActivity(),
						SumbitOrderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("payment", notice);
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing the host activity keeps back navigation from the payment page from
				// returning to an already submitted order.
				getActivity().finish();
			} else {
				// On failure, this goes back first and then shows the server's message in a short
				// toast.
				getActivity().onBackPressed();
				Logger.error("提交订单失败：" + response);
				Toast.makeText(getActivity(),
						JsonParser.getMessage(response), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
}
