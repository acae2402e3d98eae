/*
 * Shows a recharge screen where the user picks one of five preset amounts or types a custom one,
 * chooses a payment method from a radio group, and pays. Each amount tap records the choice in
 * flags and saves the amount text to PreferenceStore. The pay tap reads that amount back, checks
 * that the matching app is installed and, for the WeChat option, a 500 limit, then posts the
 * recharge request. A 200 reply hands the returned order info to the payment SDK. Its callback
 * verifies the signed result before finishing the host activity with RESULT_OK.
 */
package com.jaldezo.yungou.ui.fragment.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.openid.channel.IpayOpenidApi;
import com.fentenix.sdk.main.FenteNix;
import com.fentenix.sdk.main.FenteNixOrderUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.APP;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.config.AppConfig;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.AppInstallChecker;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 
* @ClassName: RechargeFragment 
* @Description: 充值界面
*
 */
public class RechargeFragment extends BaseTitleFragment {
	// 金额按钮，六个，五个不同金额，一个自定义金额
	Button btnOne, btnTwo, btnThree, btnFour, btnFive;
	/**
	 * Sixth amount choice; its text is read again at pay time because the user may type after
	 * tapping it.
	 */
	EditText customAmountEdit;
	// 选择支付方式
	private RadioGroup methodGroup;
	private Button payButton;
	// 返回按钮
	private ImageView returnButton;
	// 充值金额
	String money;
	// 选择的支付方式
	String method = "微信支付";
	// 是否选择了金额，点击充值时使用
	boolean amountSelected = false;
	// 是否选择了自定义金额，点击充值时使用
	boolean customAmount = false;
	// 当前的view
	View rechargeView;

	private String merchantAccount = "merchant@shop.example";
	private String merchantSecret = "YOUR_MERCHANT_SECRET";

	/**
	 * Built once when the fragment object is constructed, so it stays the same for the life of
	 * this instance.
	 */
	private String orderNo = generateOrderNo();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation so the chosen amount and highlights
		// survive; init runs only on the first inflate.
		if (rechargeView == null) {
			rechargeView = inflater.inflate(R.layout.recharge_fragment,
					container, false);
			init();
		}
		// A cached view may still be attached to the old container, and adding a view that already
		// has a parent throws, so it is detached first.
		ViewGroup vaGroup = (ViewGroup) rechargeView.getParent();
		if (vaGroup != null) {
			vaGroup.removeView(rechargeView);
		}
		return rechargeView;
	}

	public void init() {
		btnOne = (Button) rechargeView.findViewById(R.id.btn_recharge_one);
		btnTwo = (Button) rechargeView.findViewById(R.id.btn_recharge_two);
		btnThree = (Button) rechargeView.findViewById(R.id.btn_recharge_three);
		btnFour = (Button) rechargeView.findViewById(R.id.btn_recharge_four);
		btnFive = (Button) rechargeView.findViewById(R.id.btn_recharge_five);
		customAmountEdit = (EditText) rechargeView
				.findViewById(R.id.et_recharge_six);
		payButton = (Button) rechargeView.findViewById(R.id.btn_recharge_pay);
		methodGroup = (RadioGroup) rechargeView
				.findViewById(R.id.rg_recharge_other);
		returnButton = (ImageView) rechargeView
				.findViewById(R.id.iv_recharge_return);

		btnOne.setOnClickListener(clickListener);
		btnTwo.setOnClickListener(clickListener);
		btnThree.setOnClickListener(clickListener);
		btnFour.setOnClickListener(clickListener);
		btnFive.setOnClickListener(clickListener);
		customAmountEdit.setOnClickListener(clickListener);
		payButton.setOnClickListener(clickListener);
		returnButton.setOnClickListener(clickListener);

		methodGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// The label text of the checked button becomes method, and the pay handler
						// compares it with the exact strings 微信支付 and 支付宝支付; a label matching
						// neither makes the pay tap do nothing.
						int cId = group.getCheckedRadioButtonId();
						RadioButton rbt = (RadioButton) rechargeView
								.findViewById(cId);
						method = rbt.getText().toString();
					}
				});

	}

	/*
	 * 点击事件监听
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 点击金额按钮，选择金额
			case R.id.btn_recharge_one:
				// Each preset case sets the same state: amount chosen, custom off, only the tapped
				// button highlighted, and its text saved so the pay tap can read it back from
				// PreferenceStore.
				amountSelected = true;
				customAmount = false;
				btnOne.setBackgroundResource(R.drawable.btn_recharge_check);
				btnTwo.setBackgroundResource(R.drawable.btn_recharge);
				btnThree.setBackgroundResource(R.drawable.btn_recharge);
				btnFour.setBackgroundResource(R.drawable.btn_recharge);
				btnFive.setBackgroundResource(R.drawable.btn_recharge);
				customAmountEdit.setBackgroundResource(R.drawable.btn_recharge);
				PreferenceStore.getInstance(getActivity()).setMoney(
						btnOne.getText().toString());
				break;
			case R.id.btn_recharge_two:
				amountSelected = true;
				customAmount = false;
				btnTwo.setBackgroundResource(R.drawable.btn_recharge_check);
				btnOne.setBackgroundResource(R.drawable.btn_recharge);
				btnThree.setBackgroundResource(R.drawable.btn_recharge);
				btnFour.setBackgroundResource(R.drawable.btn_recharge);
				btnFive.setBackgroundResource(R.drawable.btn_recharge);
				customAmountEdit.setBackgroundResource(R.drawable.btn_recharge);
				PreferenceStore.getInstance(getActivity()).setMoney(
						btnTwo.getText().toString());
				break;
			case R.id.btn_recharge_three:
				amountSelected = true;
				customAmount = false;
				btnThree.setBackgroundResource(R.drawable.btn_recharge_check);
				btnTwo.setBackgroundResource(R.drawable.btn_recharge);
				btnOne.setBackgroundResource(R.drawable.btn_recharge);
				btnFour.setBackgroundResource(R.drawable.btn_recharge);
				btnFive.setBackgroundResource(R.drawable.btn_recharge);
				customAmountEdit.setBackgroundResource(R.drawable.btn_recharge);
				PreferenceStore.getInstance(getActivity()).setMoney(
						btnThree.getText().toString());
				break;
			case R.id.btn_recharge_four:
				amountSelected = true;
				customAmount = false;
				btnFour.setBackgroundResource(R.drawable.btn_recharge_check);
				btnTwo.setBackgroundResource(R.drawable.btn_recharge);
				btnOne.setBackgroundResource(R.drawable.btn_recharge);
				btnThree.setBackgroundResource(R.drawable.btn_recharge);
				btnFive.setBackgroundResource(R.drawable.btn_recharge);
				customAmountEdit.setBackgroundResource(R.drawable.btn_recharge);
				PreferenceStore.getInstance(getActivity()).setMoney(
						btnFour.getText().toString());
				break;
			case R.id.btn_recharge_five:
				amountSelected = true;
				customAmount = false;
				btnFive.setBackgroundResource(R.drawable.btn_recharge_check);
				btnTwo.setBackgroundResource(R.drawable.btn_recharge);
				btnOne.setBackgroundResource(R.drawable.btn_recharge);
				btnThree.setBackgroundResource(R.drawable.btn_recharge);
				btnFour.setBackgroundResource(R.drawable.btn_recharge);
				customAmountEdit.setBackgroundResource(R.drawable.btn_recharge);
				PreferenceStore.getInstance(getActivity()).setMoney(
						btnFive.getText().toString());
				break;
			case R.id.et_recharge_six:
				amountSelected = true;
				// Tapping the field marks custom mode; the text saved here may still be empty,
				// which is why the pay case re-reads the field.
				customAmount = true;
				customAmountEdit
						.setBackgroundResource(R.drawable.btn_recharge_check);
				btnTwo.setBackgroundResource(R.drawable.btn_recharge);
				btnOne.setBackgroundResource(R.drawable.btn_recharge);
				btnThree.setBackgroundResource(R.drawable.btn_recharge);
				btnFour.setBackgroundResource(R.drawable.btn_recharge);
				btnFive.setBackgroundResource(R.drawable.btn_recharge);
				PreferenceStore.getInstance(getActivity()).setMoney(
						customAmountEdit.getText().toString());
				break;
			case R.id.btn_recharge_pay:
				// amountSelected stays false until any amount control is tapped, so a pay tap
				// before that only shows the prompt.
				if (amountSelected) {
					// 登录后保存的sessionId
					String session = PreferenceStore.getInstance(getActivity())
							.getSessionId();
					// 登录后保存的userId
					String userId = PreferenceStore.getInstance(getActivity())
							.getUserId();
					// 点击金额按钮保存的money
					money = PreferenceStore.getInstance(getActivity())
							.getMoney();
					// In custom mode the typed text replaces whatever was stored and is saved
					// back; typing 88 after tapping the field sends 88.
					if (customAmount) {
						money = customAmountEdit.getText().toString();
						PreferenceStore.getInstance(getActivity()).setMoney(
								money);
					}
					// An empty amount, such as an untouched custom field, falls through to the
					// prompt.
					if (!money.equals("")) {
						// Both methods end in the same requestRecharge call; they differ only in
						// which app must be installed and in the WeChat amount limit.
						if (method.equals("支付宝支付")) {
							// 检测支付宝是否安装
							if (AppInstallChecker.isAlipayInstalled(getActivity())) {
								// 请求充值
								requestRecharge(userId, session, money);
							} else {
								// Without the needed app installed no request is sent; the message
								// text comes from a string resource.
								showMsg(getResources().getString(R.string.general_ali));
							}
						} else if (method.equals("微信支付")) {
							// 检测微信是否安装
							if (AppInstallChecker.isWeixinInstalled(getActivity())) {
								// The amount is parsed as an int and compared with 500: 500 goes
								// ahead, 501 shows the limit message.
								if (Integer.valueOf(money) <= 500) {
									// 请求充值
									requestRecharge(userId, session, money);
								} else {
									showMsg("充值金额单笔限额500！");
								}
							} else {
								showMsg(getResources().getString(R.string.general_wx));
							}
						}

					} else {
						showMsg("请选择要充值的金额！");
					}
				} else {
					showMsg("请选择要充值的金额！");
				}
				break;
			case R.id.iv_recharge_return:
				// 返回按钮
				getActivity().onBackPressed();
				break;
			default:
				break;
			}
		}
	};

	/*
	 * 请求充值接口（爱贝支付）
	 */
	public void requestRecharge(String userId, String session_id, String money) {
		// Shows a progress dialog, then posts session, user id, amount, origin and pay_type aipay;
		// orderListener closes the dialog when a reply arrives.
		showProgressDialog(getResources().getString(R.string.general_load),
				true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("session_id", session_id);
		// userId 是在登录后返回的
		params.put("uid", userId);
		// 充值金额
		params.put("money", money);
		// 区分手机端和web端的参数
		params.put("origin", "Android");
		// 支付方式
		params.put("pay_type", "aipay");
		// The request is tagged with this fragment so RequestManager can tie it to this fragment.
		StringParamsRequest request = new StringParamsRequest(Request.Method.POST,
				"https://shop.example/index.php/api/ORDER/AIPAYCHARGE",
				orderListener, errorListener, params);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}

	/*
	 * 爱贝充值返回监听
	 */
	public Response.Listener<String> orderListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			handleOrderResult(response);
		}

		public void handleOrderResult(String response) {
			Logger.log("充值：" + response);

			// A code of "200" means the info field carries the order data that is passed to
			// FenteNix. Any other code shows the server message instead.
			if (JsonParser.getCode(response).equals("200")) {
				String orderInfo = JsonParser.getInfo(response);
				// startPayment runs before the dialog is dismissed, and the SDK gets the info
				// string exactly as the server returned it.
				startPayment(getActivity(), orderInfo);
				dismissProgressDialog();
			} else {
				dismissProgressDialog();
				showMsg(JsonParser.getMessage(response));
			}

		}
	};
	
	/*
	 * 微信充值返回监听
	 */
	public Response.Listener<String> wxPayListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			handleWxPayResult(response);
		}

		public void handleWxPayResult(String response) {
			Logger.log("微信支付：" + response);

			dismissProgressDialog();

			// A 200 reply sets the stored wx type to 0 and passes the whole reply to
			// JsonParser.saveWxPayParams, then logs the APP fields partnerId, prepayId, nonceStr,
			// timeStamp and sign; no payment is launched here.
			if (JsonParser.getCode(response).equals("200")) {
				PreferenceStore.getInstance(APP.appContext).setWxType("0");
				
				JsonParser.saveWxPayParams(response);

	            dismissProgressDialog();
	            Logger.log("req.partnerId " + APP.partnerId +
	            		" req.prepayId " + APP.prepayId +
	            		" req.nonceStr " + APP.nonceStr +
	            		" req.timeStamp " + APP.timeStamp +
	            		" req.sign " + APP.sign);
			} else {
				dismissProgressDialog();
				showMsg(JsonParser.getMessage(response));
			}

		}
	};

	/*
	 * 充值的订单号
	 */
	private String generateOrderNo() {
		StringBuilder no = new StringBuilder();
		// Joins a ten-digit month-day-time stamp with Random.nextInt and keeps the first 15
		// characters; 0312154530 plus 987654321 gives 031215453098765.
		no.append(new SimpleDateFormat("MMddHHmmss", Locale.getDefault())
				.format(new Date()));
		no.append(new Random().nextInt());
		// 10位时间，5位随机数
		return no.toString().substring(0, 15);
	}

	/*
	 * 跳转到爱贝支付页
	 */
	public void startPayment(Activity activity, String orderInfo) {
		Intent intent = this.getActivity().getIntent();
		// The openid flag comes from the host activity's intent, not from the activity argument;
		// when set, payment needs a voucher, and a null voucher shows a toast and starts no
		// payment.
		boolean isOpenidLogin = intent.getBooleanExtra("isOpenidLogin", false);
		if (isOpenidLogin) {
			// openId登录， 获取voucher
			JSONObject payvoucher = IpayOpenidApi.getInstance().getVoucher_AppId(
					getActivity());
			if (payvoucher != null) {
				FenteNix.startPay(activity, orderInfo, payvoucher,
						payResultCallback);
			} else {
				Toast.makeText(getActivity(), "voucher is null",
						Toast.LENGTH_SHORT).show();
			}

		} else {
			FenteNix.startPay(activity, orderInfo, payResultCallback);
		}
	}

	/**
	 * 支付结果回调
	 */
	IPayResultCallback payResultCallback = new IPayResultCallback() {
		@Override
		public void onPayResult(int resultCode, String signvalue, String resultInfo) {
			String toastMsg = null;
			switch (resultCode) {
				// Code 0 counts as paid only when FenteNixOrderUtils.checkPayResult accepts
				// signvalue against AppConfig.channelKey; then the host activity finishes with
				// RESULT_OK so a caller that started it for a result can react, while a failed
				// check shows nothing.
				case 0:
					Logger.log("爱呗：" + AppConfig.channelKey);
					// 支付结果验签成功，才算真成功
					boolean payState = FenteNixOrderUtils.checkPayResult(signvalue,
							AppConfig.channelKey);
					if (payState) {
						Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_LONG).show();
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
					}
					break;
				// Code 4 only reports that the order was placed; the screen stays open.
				case 4:
					toastMsg = "成功下单";
					Toast.makeText(getActivity(), toastMsg, Toast.LENGTH_LONG).show();
					break;
				default:
					// Any other code shows the SDK's resultInfo text.
					Toast.makeText(getActivity(), resultInfo, Toast.LENGTH_LONG).show();
					break;
			}
			// Logged for every code, including the verified-success case after finish was
			// requested.
			Logger.log("requestCode:" + resultCode + ",signvalue:" + signvalue + ",resultInfo:"
					+ resultInfo);

		}
	};

}
