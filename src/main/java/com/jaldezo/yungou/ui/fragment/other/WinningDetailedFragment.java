/*
 * Shows the details of one prize win and walks the user through its follow-up steps with the
 * server. onCreate reads the WinningRecord from the arguments. onCreateView inflates the layout
 * once, fills the commodity header and calls loadPrizeInfo, whose listener shows or hides the
 * address, logistics and time sections by the status the server returns. The buttons either open
 * NewAddAddessActivity for a result, which sets the address field, or post confirmAddress or
 * confirmReceipt. A success from either post calls loadPrizeInfo again, so the screen is redrawn
 * from server state. uid and loginSessionId are read once from PreferenceStore and reused by every
 * request.
 */
package com.jaldezo.yungou.ui.fragment.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.ImageLoader;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.config.AppConfig;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.bean.CommentBean;
import com.jaldezo.yungou.bean.WinningRecord;
import com.jaldezo.yungou.bean.Address;
import com.jaldezo.yungou.bean.TimeRangeBean;
import com.jaldezo.yungou.ui.NewAddAddessActivity;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PreferenceStore;
import com.jaldezo.yungou.util.DateFormatter;
import com.jaldezo.yungou.util.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view fields are found once in init. address, logistics, records and recordStatus are
 * overwritten by each prize-info response, and address is also overwritten by an address picked in
 * NewAddAddessActivity.
 */
public class WinningDetailedFragment extends BaseTitleFragment {
	/**
	 * Cached across onCreateView calls, so the layout and the text already filled in survive when
	 * the fragment's view is requested again.
	 */
	View rootView;

	TextView commodityTimeView; // 中奖时间
	TextView addressTimeView; // 地址确认时间
	TextView dividendTimeView; // 分红时间
	TextView harvestTimeView; // 收获时间
	TextView addressNameView; // 地址名
	TextView addressPhonesView; // 地址电话
	TextView addressDetailView; // 地址
	TextView commodityNameView; // 商品名称
	TextView logisticsCompanyView; // 物流公司
	TextView waybillView; // 运单
	TextView recordSignView; // 签收状态
	TextView usernameView; // 用户名
	TextView addressPhoneView; // 收货手机
	TextView addressView; // 收货地址

	private TextView confirmNameView;
	private TextView totalPassengersView;// 总数
	private TextView confirmNumberView;
	private TextView confirmPeriodView;
	private TextView confirmAnnounceView;
	private TextView confirmNoView;
	private ImageView commodityImageView;
	private ImageView returnView;
	Button newlyAddedButton;
	private Button confirmButton, otherButton;
	Button confirmTakeButton; // 确认收获
	View dividerView; // 分割
	LinearLayout addressLayout; // 收获地址
	LinearLayout logisticsLayout; // 物流信息
	RelativeLayout addressLayoutRelative; // 地址信息
	/**
	 * Read without null checks in onCreateView and in every request method, so the fragment must
	 * be created with a "confirmation" argument.
	 */
	WinningRecord confirmation;
	/**
	 * The status history from the prize-info response. The handler reads entries by position, from
	 * index 0 up to index 3 depending on the status, so the list must be at least that long.
	 */
	List<CommentBean> records = new ArrayList<CommentBean>();

	DateFormatter timeFormatter;
	TimeRangeBean logistics; // 物流
	/**
	 * confirmAddress sends address.address_id, so this must have been set before the confirm
	 * button is pressed, either from the response or from onActivityResult.
	 */
	Address address; // 地址信息
	String addressId;
	String uid, loginSessionId;
	String recordStatus; // 当前用户获奖记录状态
	/**
	 * Both the new-address and other-address buttons use this one code, so onActivityResult treats
	 * their results the same way.
	 */
	private final int requestCode = 1; // 跳转编辑地址来源码

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment depends on a WinningRecord passed under the key "confirmation". Every
		// load and request below reads fields from it.
		Bundle args = getArguments();
		if (args != null) {
			confirmation = (WinningRecord) args.getSerializable("confirmation");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Setup runs only on the first call. Later calls return the cached view without sending
		// loadPrizeInfo again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.winning_confirm_fragment, container, false);
			// Must run before anything below touches the view fields, since they are null until
			// init looks them up.
			init();
			uid = PreferenceStore.getInstance(getActivity()).getUserId();
			loginSessionId = PreferenceStore.getInstance(getActivity()).getSessionId();

			// Sent before timeFormatter is assigned further down. The response is delivered later
			// on the main thread, by which time this method has returned and timeFormatter is set.
			loadPrizeInfo(uid, loginSessionId);

			String image = confirmation.commodityImg;
			// An empty URL shows the placeholder directly. Otherwise the same placeholder is used
			// both while loading and on error. A null commodityImg would throw here.
			if (!image.equals("")) {
				ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(commodityImageView, R.drawable.watch, R.drawable.watch);
				RequestManager.getInstance().getImageLoader().get(image, imageListener);
			} else {
				commodityImageView.setBackgroundResource(R.drawable.watch);
			}
			confirmNameView.setText(confirmation.commodityname);
			totalPassengersView.setText(getString(R.string.commodity_total_assengers, confirmation.winningalways));
			// The displayed period number is the parsed commoditynperid plus AppConfig.baseIssueNum,
			// so commoditynperid must be a numeric string.
			confirmNoView.setText(getString(R.string.sunsharing_period_no, Integer.valueOf(confirmation.commoditynperid) + AppConfig.baseIssueNum));

			// The displayed lucky number is the parsed winningnumber plus AppConfig.baseLuckNum, so
			// winningnumber must be a numeric string.
			String luckyNumber = getString(R.string.sunsharing_lucky_number, "" + (Integer.valueOf(confirmation.winningnumber) + AppConfig.baseLuckNum));
			Spannable colorSpan = new SpannableString(luckyNumber);
			// Colours from index 5 to the end of the formatted text. For a 12-character string,
			// indices 5 to 11 are coloured. A string shorter than 5 characters would make setSpan
			// throw.
			colorSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 5, colorSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			confirmNumberView.setText(colorSpan);

			confirmPeriodView.setText(getString(R.string.sunsharing_period, confirmation.winningperiod));

			timeFormatter = new DateFormatter();
			// The announce time is optional. When it is null or empty, the announce view keeps its
			// layout text. Otherwise it is parsed as a long and passed to formatFullTime.
			if (confirmation.winningtime != null && !confirmation.winningtime.equals("")) {
				String announceTime = timeFormatter.formatFullTime(Long.valueOf(confirmation.winningtime));
				confirmAnnounceView.setText(getString(R.string.sunsharing_announce, announceTime));
			}
		}

		// The cached rootView may still be attached to the container from an earlier call.
		// Detaching it here keeps the framework from throwing when it adds the view to a parent
		// again.
		ViewGroup vp = (ViewGroup) rootView.getParent();
		if (vp != null) {
			vp.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Finds every view once and gives five controls the same clickListener, which dispatches by
	 * view id.
	 */
	public void init() {
		commodityTimeView = (TextView) rootView.findViewById(R.id.tv_win_commodity_time);
		addressTimeView = (TextView) rootView.findViewById(R.id.tv_win_addess_time);
		dividendTimeView = (TextView) rootView.findViewById(R.id.tv_win_dividend_time);
		harvestTimeView = (TextView) rootView.findViewById(R.id.tv_win_harvest_time);
		addressNameView = (TextView) rootView.findViewById(R.id.tv_winning_addess_name);
		addressPhonesView = (TextView) rootView.findViewById(R.id.tv_winning_addess_phones);
		addressDetailView = (TextView) rootView.findViewById(R.id.tv_winning_addess_default);
		commodityNameView = (TextView) rootView.findViewById(R.id.tv_winning_commodityname);
		logisticsCompanyView = (TextView) rootView.findViewById(R.id.tv_winning_logistics_company);
		waybillView = (TextView) rootView.findViewById(R.id.tv_winning_waybill);
		recordSignView = (TextView) rootView.findViewById(R.id.tv_win_record_sign);
		usernameView = (TextView) rootView.findViewById(R.id.tv_winning_username);
		addressPhoneView = (TextView) rootView.findViewById(R.id.tv_winning_addess_phone);
		addressView = (TextView) rootView.findViewById(R.id.tv_winning_addess);

		newlyAddedButton = (Button) rootView.findViewById(R.id.btn_winning_newly_added);
		confirmButton = (Button) rootView.findViewById(R.id.btn_winning_confirm);
		otherButton = (Button) rootView.findViewById(R.id.btn_winning_other);
		confirmTakeButton = (Button) rootView.findViewById(R.id.btn_confirm_take);

		confirmNameView = (TextView) rootView.findViewById(R.id.tv_winning_confirm_name);
		totalPassengersView = (TextView) rootView.findViewById(R.id.tv_win_assengers);
		confirmNumberView = (TextView) rootView.findViewById(R.id.tv_win_confirm_number);
		confirmPeriodView = (TextView) rootView.findViewById(R.id.tv_win_confirm_period);
		confirmAnnounceView = (TextView) rootView.findViewById(R.id.tv_win_confirm_annouce);
		confirmNoView = (TextView) rootView.findViewById(R.id.tv_win_confirm_no);
		commodityImageView = (ImageView) rootView.findViewById(R.id.iv_win_img);
		returnView = (ImageView) rootView.findViewById(R.id.iv_winning_return);

		dividerView = rootView.findViewById(R.id.v_linesd);
		addressLayout = (LinearLayout) rootView.findViewById(R.id.ll_win_addess);
		logisticsLayout = (LinearLayout) rootView.findViewById(R.id.ll_win_logistics_info);
		addressLayoutRelative = (RelativeLayout) rootView.findViewById(R.id.rl_winning_confirm_addess);

		otherButton.setOnClickListener(clickListener);
		newlyAddedButton.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
		confirmTakeButton.setOnClickListener(clickListener);
		returnView.setOnClickListener(clickListener);
	}

	/**
	 * Ids not listed in the switch are ignored.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.iv_winning_return:
				getActivity().onBackPressed();
				break;

			// 新建地址
			case R.id.btn_winning_newly_added:
				// Opens the address screen for a result. The chosen address comes back through
				// onActivityResult.
				Intent newly = new Intent(getActivity(), NewAddAddessActivity.class);
				startActivityForResult(newly, requestCode);
				break;

			// 确认收货地址
			case R.id.btn_winning_confirm:
				// Uses whatever address is currently held. If none was loaded or picked, the field
				// is null.
				confirmAddress(loginSessionId);
				break;

			// 其他收货地址
			case R.id.btn_winning_other:
				// Same activity and request code as the new-address button, so both paths share
				// one result handler.
				Intent other = new Intent(getActivity(), NewAddAddessActivity.class);
				startActivityForResult(other, requestCode);
				break;

			// 确认签收
			case R.id.btn_confirm_take:
				// Only logs the record id. The request itself uses win_record_id.
				Logger.e("确认收货信息：" + confirmation.winslucky_id);
				confirmReceipt(loginSessionId);
				break;
			}
		}
	};

	/**
	 * 确认签收
	 * 
	 * @param sessionId
	 */
	public void confirmReceipt(String sessionId) {
		// The dialog opened here is closed in confirmReceiptListener. The request is posted with
		// the session id and win_record_id.
		showProgressDialog(getResources().getString(R.string.general_load), true);

		Map<String, String> params = new HashMap<String, String>();
		params.put("session_id", sessionId);
		params.put("win_record_id", confirmation.win_record_id);

		StringParamsRequest request = new StringParamsRequest(Method.POST, "https://shop.example/index.php/api/Buy/ConfirmReceipt", confirmReceiptListener, errorListener, params);
		// The retry policy comes from the base fragment and is shared by all three requests here.
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}

	public Listener<String> confirmReceiptListener = new Listener<String>() {
		@Override
		public void onResponse(String response) {
			handleReceiptResponse(response);
		}

		// The dialog is closed before the status check so that both outcomes close it. On code
		// "200" the prize info is reloaded, which redraws the page for the new status. Any other
		// code shows the server's message and leaves the screen as it is.
		public void handleReceiptResponse(String response) {
			Logger.e("确认货：" + response);
			String statusCode = JsonParser.getCode(response);

			dismissProgressDialog();

			if (statusCode.equals("200")) {
				loadPrizeInfo(uid, loginSessionId);
			} else {
				showMsg(JsonParser.getMessage(response));
			}
		}
	};

	/**
	 * 确认收货地址
	 * 
	 * @param sessionId
	 */
	public void confirmAddress(String sessionId) {
		// Same shape as confirmReceipt, with address_id taken from the address held when the
		// button is pressed.
		showProgressDialog(getResources().getString(R.string.general_load), true);

		Map<String, String> params = new HashMap<String, String>();
		params.put("session_id", sessionId);
		params.put("address_id", address.address_id);
		params.put("win_record_id", confirmation.win_record_id);

		StringParamsRequest request = new StringParamsRequest(Method.POST, "https://shop.example/index.php/api/Buy/confirmSendAddress", confirmAddressListener, errorListener, params);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}

	public Listener<String> confirmAddressListener = new Listener<String>() {
		@Override
		public void onResponse(String response) {
			handleAddressResponse(response);
		}

		// Handled exactly like the receipt response: close the dialog, reload on "200", otherwise
		// show the message.
		public void handleAddressResponse(String response) {
			Logger.e("确认地址：" + response);
			String statusCode = JsonParser.getCode(response);

			dismissProgressDialog();

			if (statusCode.equals("200")) {
				loadPrizeInfo(uid, loginSessionId);
			} else {
				showMsg(JsonParser.getMessage(response));
			}
		}
	};

	@Override
	public void onActivityResult(int request, int resultCode, Intent data) {
		super.onActivityResult(request, resultCode, data);
		// Only a RESULT_OK for this request code is handled, so a cancelled pick leaves the screen
		// unchanged. The extra key "addess" must match the key the address activity uses.
		if (request == requestCode && resultCode == Activity.RESULT_OK) {
			address = (Address) data.getSerializableExtra("addess");
			// Shows the same address block as status "1" with an address on file, but only on this
			// device. The server learns of it only when the confirm button posts address_id.
			newlyAddedButton.setVisibility(View.GONE);
			addressLayoutRelative.setVisibility(View.VISIBLE);
			addressTimeView.setVisibility(View.GONE);
			addressNameView.setText(address.name);
			addressPhonesView.setText(address.phone);
			addressDetailView.setText(address.provice + address.city + address.area + address.address);
			dividerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 加载获奖信息
	 * 
	 * @param uid
	 * @param sessionId
	 */
	public void loadPrizeInfo(String uid, String sessionId) {
		// Unlike the two confirm requests, this one shows no progress dialog. It sends the login
		// check plus the period id and record id taken from confirmation.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("session_id", sessionId); // 验证登录
		params.put("nper_id", confirmation.commoditynperid);
		params.put("win_record_id", confirmation.win_record_id);

		StringParamsRequest request = new StringParamsRequest(Method.POST, "https://shop.example/index.php/api/Buy/prizeInfoConfirm", prizeInfoListener, errorListener, params);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}

	public Listener<String> prizeInfoListener = new Listener<String>() {
		@Override
		public void onResponse(String response) {
			handlePrizeInfoResponse(response);
		}

		public void handlePrizeInfoResponse(String response) {
			// On code "200" the records list, current status and default address id are parsed.
			// Entry 0's create_time always fills the commodity time. Each branch then reads more
			// entries: "2" and "3" read index 1, "3" also reads index 2, and "4" and "5" read
			// indices 1 to 3.
			String statusCode = JsonParser.getCode(response);
			if (statusCode.equals("200")) {
				records = JsonParser.parseStatusList(response);
				recordStatus = JsonParser.getNowStatus(response);
				addressId = JsonParser.getDefaultAddress(response);
				commodityTimeView.setText(timeFormatter.formatFullTime(Long.valueOf(records.get(0).create_time)));

				// Status "1" hides the address and logistics layouts. A non-empty default address
				// id fills the address block from the response. Otherwise only the new-address
				// button is shown.
				if (recordStatus.equals("1")) {
					addressLayout.setVisibility(View.GONE);
					logisticsLayout.setVisibility(View.GONE);
					if (!addressId.equals("")) {
						address = JsonParser.parseDefaultAddressWithId(response);
						newlyAddedButton.setVisibility(View.GONE);
						addressLayoutRelative.setVisibility(View.VISIBLE);
						addressTimeView.setVisibility(View.GONE);
						addressNameView.setText(address.name);
						addressPhonesView.setText(address.phone);
						addressDetailView.setText(address.provice + address.city + address.area + address.address);
						dividerView.setVisibility(View.VISIBLE);
					} else {
						newlyAddedButton.setVisibility(View.VISIBLE);
						addressLayoutRelative.setVisibility(View.GONE);
					}
				} else if (recordStatus.equals("2")) {
					dividerView.setVisibility(View.GONE);
					addressLayout.setVisibility(View.VISIBLE);
					dividendTimeView.setVisibility(View.VISIBLE);
					addressLayoutRelative.setVisibility(View.GONE);
					dividendTimeView.setText(R.string.winning_record_dividend);
					dividendTimeView.setTextColor(getResources().getColor(R.color.color_currency_red));

					usernameView = (TextView) rootView.findViewById(R.id.tv_winning_username);
					addressPhoneView = (TextView) rootView.findViewById(R.id.tv_winning_addess_phone);
					addressView = (TextView) rootView.findViewById(R.id.tv_winning_addess);

					addressTimeView.setVisibility(View.VISIBLE);
					// Entries from index 1 on are parsed with Integer.valueOf, unlike entry 0
					// which uses Long, so these values must fit in an int.
					addressTimeView.setText(timeFormatter.formatFullTime(Integer.valueOf(records.get(1).create_time)));
					address = JsonParser.parseDefaultAddress(response);
					usernameView.setText(address.name);
					addressPhoneView.setText(address.phone);
					Logger.e("地址：" + address.area);
					addressView.setText(address.provice + address.city + address.area + address.address);
				} else if (recordStatus.equals("3")) {
					address = JsonParser.parseDefaultAddress(response);
					addressLayoutRelative.setVisibility(View.GONE);
					addressTimeView.setVisibility(View.VISIBLE);
					addressTimeView.setText(timeFormatter.formatFullTime(Integer.valueOf(records.get(1).create_time)));
					usernameView.setText(address.name);
					addressPhoneView.setText(address.phone);
					addressView.setText(address.provice + address.city + address.area + address.address);
					logistics = JsonParser.parseLogistics(response);

					commodityNameView.setText(confirmation.commodityname);
					logisticsCompanyView.setText(getString(R.string.winning_record_logistics_company, logistics.logistics_company)); // 物流
					waybillView.setText(getString(R.string.winning_record_waybill, logistics.logistics_number)); // 运单
					dividendTimeView.setVisibility(View.VISIBLE);
					// The dividend line shows entry 2's time here, replacing the fixed string set
					// for status "2".
					dividendTimeView.setText(timeFormatter.formatFullTime(Integer.valueOf(records.get(2).create_time)));
					confirmTakeButton.setVisibility(View.VISIBLE); // 确认签收
					addressLayout.setVisibility(View.VISIBLE);
					logisticsLayout.setVisibility(View.VISIBLE);
				} else if (recordStatus.equals("4")) {
					address = JsonParser.parseDefaultAddress(response);
					addressTimeView.setVisibility(View.VISIBLE);
					confirmTakeButton.setVisibility(View.GONE);
					addressTimeView.setText(timeFormatter.formatFullTime(Integer.valueOf(records.get(1).create_time)));
					usernameView.setText(address.name);
					addressPhoneView.setText(address.phone);
					addressView.setText(address.provice + address.city + address.area + address.address);
					logistics = JsonParser.parseLogistics(response);

					commodityNameView.setText(confirmation.commodityname);
					logisticsCompanyView.setText(getString(R.string.winning_record_logistics_company, logistics.logistics_company)); // 物流
					waybillView.setText(getString(R.string.winning_record_waybill, logistics.logistics_number)); // 运单

					dividendTimeView.setVisibility(View.VISIBLE);
					dividendTimeView.setText(timeFormatter.formatFullTime(Integer.valueOf(records.get(2).create_time)));

					harvestTimeView.setVisibility(View.VISIBLE);
					harvestTimeView.setText(timeFormatter.formatFullTime(Integer.valueOf(records.get(3).create_time)));

					addressLayout.setVisibility(View.VISIBLE);
					logisticsLayout.setVisibility(View.VISIBLE);
				} else if (recordStatus.equals("5")) {
					address = JsonParser.parseDefaultAddress(response);
					addressTimeView.setVisibility(View.VISIBLE);
					recordSignView.setVisibility(View.VISIBLE);
					confirmTakeButton.setVisibility(View.GONE);
					recordSignView.setText(getString(R.string.winning_record_tv_sign_already));
					addressTimeView.setText(timeFormatter.formatFullTime(Integer.valueOf(records.get(1).create_time)));
					usernameView.setText(address.name);
					addressPhoneView.setText(address.phone);
					addressView.setText(address.provice + address.city + address.area + address.address);
					logistics = JsonParser.parseLogistics(response);

					commodityNameView.setText(confirmation.commodityname);
					logisticsCompanyView.setText(getString(R.string.winning_record_logistics_company, logistics.logistics_company)); // 物流
					waybillView.setText(getString(R.string.winning_record_waybill, logistics.logistics_number)); // 运单
					dividendTimeView.setVisibility(View.VISIBLE);
					dividendTimeView.setText(timeFormatter.formatFullTime(Integer.valueOf(records.get(2).create_time)));

					harvestTimeView.setVisibility(View.VISIBLE);
					harvestTimeView.setText(timeFormatter.formatFullTime(Integer.valueOf(records.get(3).create_time)));

					addressLayout.setVisibility(View.VISIBLE);
					logisticsLayout.setVisibility(View.VISIBLE);
				} else {
					getActivity().onBackPressed();
				}
			} else {
				showMsg(JsonParser.getMessage(response));
			}
		}
	};
}
