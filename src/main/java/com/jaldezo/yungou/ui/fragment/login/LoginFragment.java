/*
 * Drives the login screen: one click listener routes each tapped view to going back, a phone and
 * password login, a register or forgot-password screen started for a result, or a third-party
 * login path. submitLogin saves the phone and password in PreferenceStore, attaches the local cart
 * as JSON and posts them. On a "200" reply, loginResponseListener stores the returned session and
 * profile fields, empties the local cart and finishes the activity with RESULT_OK. When the
 * register or forgot-password screen returns RESULT_OK, onActivityResult reads the stored phone
 * and password back and logs in with them.
 */
package com.jaldezo.yungou.ui.fragment.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.config.AppConfig;
import com.jaldezo.yungou.mode.PageTarget;
import com.jaldezo.yungou.db.GoodsDbHelper;
import com.jaldezo.yungou.bean.DetailedInfo;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.MeActivity;
import com.jaldezo.yungou.ui.activity.ThridActvity;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.ui.fragment.general.CartJsonBuilder;
import com.jaldezo.yungou.util.AppInstallChecker;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Login page
 * 
 */
public class LoginFragment extends BaseTitleFragment {
	// tencent api
	IWXAPI wxApi;
	private RelativeLayout qqLoginLayout,sinaLoginLayout,wechatLoginLayout ;
	private View rootView;
	// return layout
	public ImageView returnImage;
	EditText userNameInput, passwordInput;
	private Button loginButton, registButton;
	private TextView forgetPasswordText;
	/**
	 * The last phone and password submitted, set either from the inputs on a button tap or from
	 * PreferenceStore after a result; submitLogin takes them as arguments rather than reading
	 * these fields.
	 */
	String password, phone;
	// request code of start activity for result
	public final int registRequestCode = 0;
	/**
	 * Kept distinct from registRequestCode (0), although in onActivityResult both codes lead to
	 * the same automatic login.
	 */
	public final int forgetRequestCode = 1;
	/**
	 * On-click listener
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches on view id; each id here belongs to a view that init() attached this
			// listener to.
			switch (v.getId()) {
			case R.id.iv_login_return:
				getActivity().onBackPressed();
				break;
			case R.id.btn_me_login:
				password = passwordInput.getText().toString().trim();
				phone = userNameInput.getText().toString().trim();
				submitLogin(phone, password);
				break;
			case R.id.btn_me_regist:
				Intent registIntent = new Intent(getActivity(), MeActivity.class);
				// MeActivity is given the page to show through the metype extra: REGIST here,
				// FORGET in the next case.
				registIntent.putExtra("metype", PageTarget.REGIST);
				// Started for a result so that onActivityResult can log in automatically once this
				// screen returns RESULT_OK.
				startActivityForResult(registIntent, registRequestCode);
				break;
			case R.id.tv_me_forgetpassword:
				Intent forgetIntent = new Intent(getActivity(),
						MeActivity.class);
				forgetIntent.putExtra("metype", PageTarget.FORGET);
				startActivityForResult(forgetIntent, forgetRequestCode);
				break;
			case R.id.rl_login_wechat:
				// The SDK is registered and the auth request with the user-info scope is sent only
				// when the check passes; otherwise a message asks the user to install the app.
				if (AppInstallChecker.isWechatInstalled(getActivity())) {
					wxApi.registerApp(AppConfig.wxAppId);
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "wechat_sdk_demo_test";
					wxApi.sendReq(req);
				} else {
					showMsg("请安装微信！");
				}
				break;

			case R.id.rl_login_qq:
				if (AppInstallChecker.isQqInstalled(getActivity())) {
					// When isQqInstalled passes, the flow hands over to ThridActvity, which is
					// started plainly and not for a result.
					Intent intent = new Intent(getActivity(),ThridActvity.class);
					getActivity().startActivity(intent);
				} else {
					showMsg("请安装QQ！");
				}
				break;
			case R.id.rl_login_sina:
				if (!AppInstallChecker.isSinaInstalled(getActivity())) {
					showMsg("请安装新浪微博！");
				}
				break;
			}

		}
	};
	/**
	 * Response listener of manual login
	 */
	public Listener<String> loginResponseListener = new Listener<String>() {
		@Override
		public void onResponse(String response) {
			handleLoginResponse(response);
		}
		/**
		 * Parse login response and direct to main page if process succeeds
		 * 
		 * @param response
		 *            response content
		 */
		public void handleLoginResponse(String response) {
			// only the result code is logged, the response carries the session id
			Logger.e("登录返回数据=" + JsonParser.getCode(response));
			// The result code "200" means success; any other code shows the server's message and
			// leaves the screen open for another try.
			if (JsonParser.getCode(response).equals("200")) {
				String loginResult = JsonParser.getSessionId(response);
				PreferenceStore.getInstance(getActivity()).setSessionId(
						loginResult);
				// Sets the third-login flag to "0"; this listener only serves the phone and
				// password request built in submitLogin.
				PreferenceStore.getInstance(getActivity()).setThirdLogin("0");
				PreferenceStore.getInstance(getActivity()).setUserId(
						JsonParser.getUid(response));
				PreferenceStore.getInstance(getActivity()).setSessionId(
						JsonParser.getSessionId(response));
				PreferenceStore.getInstance(getActivity()).setUserName(
						JsonParser.getNickName(response));
				PreferenceStore.getInstance(getActivity()).setBalance(
						JsonParser.getMoney(response));
				PreferenceStore.getInstance(getActivity()).setUserPice(
						JsonParser.getUserPic(response));
				// The local cart is emptied only after success, because submitLogin already sent
				// its contents as cart_info with this login.
				cartStore.clearGoods();
				// The soft-input mode is switched to hidden only while it is still unspecified, so
				// a mode the window set explicitly is kept.
				if (getActivity().getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED) {
					getActivity().getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				}
				// RESULT_OK tells the screen that started this activity for a result that login
				// succeeded; finish() then closes the login screen.
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			} else {
				showMsg(JsonParser.getMessage(response));
			}
		}
	};
	// cart store
	GoodsDbHelper cartStore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated and wired only once; later calls reuse rootView, so the inputs keep
		// their text when the view is recreated.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.login_fragment, container,
					false);
			// wxApi and cartStore are created in this same one-time branch, so they exist before
			// any click can reach the listener.
			wxApi = WXAPIFactory.createWXAPI(getActivity(), AppConfig.wxAppId);
			init();
			cartStore = new GoodsDbHelper(getActivity());
		}
		// A cached rootView may still be attached to its old parent; Android throws when a view
		// that already has a parent is added again, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * 初始化控件
	 */
	public void init() {
		returnImage = (ImageView) rootView.findViewById(R.id.iv_login_return);
		userNameInput = (EditText) rootView.findViewById(R.id.et_user_name);
		passwordInput = (EditText) rootView.findViewById(R.id.et_user_password);
		loginButton = (Button) rootView.findViewById(R.id.btn_me_login);
		registButton = (Button) rootView.findViewById(R.id.btn_me_regist);
		forgetPasswordText = (TextView) rootView
				.findViewById(R.id.tv_me_forgetpassword);
		wechatLoginLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_login_wechat);
		qqLoginLayout = (RelativeLayout) rootView.findViewById(R.id.rl_login_qq);
		sinaLoginLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_login_sina);
		// The seven views share one listener, which tells them apart by view id.
		returnImage.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		registButton.setOnClickListener(clickListener);
		forgetPasswordText.setOnClickListener(clickListener);
		wechatLoginLayout.setOnClickListener(clickListener);
		qqLoginLayout.setOnClickListener(clickListener);
		sinaLoginLayout.setOnClickListener(clickListener);
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.e("1");
		// A "1" in the WxqqLs preference makes the screen close itself on start; the flag is reset
		// to "0" first, so the next login screen stays open.
		String s = PreferenceStore.getInstance(getActivity()).getWxqqLs();
		Logger.e("登录 " + s);
		if (s.equals("1")) {
			PreferenceStore.getInstance(getActivity()).setWxqqLs("0");
			getActivity().finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the register or forgot-password screen triggers the login; any other
		// result just goes on to the superclass.
		if ((requestCode == registRequestCode || requestCode == forgetRequestCode)
				&& resultCode == Activity.RESULT_OK) {
			// The credentials are read back from PreferenceStore; the result Intent is not used.
			phone = PreferenceStore.getInstance(getActivity()).getRegistPhone();
			password = PreferenceStore.getInstance(getActivity()).getPassword();
			submitLogin(phone, password);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Submit information to server
	 * 
	 * @param phone
	 *            user name
	 * @param password
	 *            password for login
	 */
	public void submitLogin(String phone, String password) {
		// Phone and password are stored before sending, under the same keys onActivityResult reads
		// later.
		PreferenceStore.getInstance(getActivity()).setRegistPhone(phone);
		PreferenceStore.getInstance(getActivity()).setPassword(password);
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		// A new GoodsDbHelper replaces the one made in onCreateView, and the cart goods are read
		// from it.
		cartStore = new GoodsDbHelper(getActivity());
		List<DetailedInfo> currentProductList = cartStore.queryGoods();
		// An empty cart still sends the cart_info key, with an empty string, so the server gets
		// the same parameter names either way.
		if (currentProductList.size() > 0) {
			String cartJson = new CartJsonBuilder(getActivity())
					.cartToJson(currentProductList).toString();
			params.put("cart_info", cartJson); // 购物车信息
		} else {
			params.put("cart_info", ""); // 购物车信息
		}

		StringParamsRequest loginRequest = new StringParamsRequest(Method.POST,
				"https://shop.example/index.php/api/user/login", loginResponseListener, errorListener,
				params);
		loginRequest.setRetryPolicy(getRetryPolicy());
		// The fragment is passed as the request tag, the same tag that SplashFragment gives to
		// RequestManager.cancelAll in its onDestroy.
		RequestManager.getInstance().addRequest(loginRequest, this);
	}
}
