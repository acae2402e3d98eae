/*
 * Runs the sign-up screen: the user asks for a verify code for a phone, fills in phone, code and
 * the password twice, and submits. sendVerifyCode posts the phone with type "reg"; on a "200"
 * reply codeResponseListener starts a countdown on the code button and sets the app-wide
 * APP.codeTimerPage to 3, which lets onStart resume the timer from APP.codeTimerRemaining when the
 * screen shows again. register stores phone and password in PreferenceStore, then posts them with
 * the code; on success the activity finishes with RESULT_OK, which a caller such as LoginFragment
 * turns into a login with the stored values.
 */
package com.jaldezo.yungou.ui.fragment.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.APP;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.WebInfo;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.activity.WebActivity;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.ButtonTimer;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Regist fragment
 * 
 */
public class RegistFragment extends BaseTitleFragment {
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches on the ids of the three views that init() attached this listener to.
			switch (v.getId()) {
			case R.id.tv_regist_caluse:
				// The agreement page URL comes from PreferenceStore, not from a fixed address.
				openWebPage("示例平台注册协议", PreferenceStore.getInstance(getActivity()).getServiceProvision());
				break;
			case R.id.btn_regist:
				phone = phoneInput.getText().toString().trim();
				password = passwordInput.getText().toString().trim();
				final String confirmPwd = confirmPasswordInput.getText().toString().trim();
				final String verifyCode = codeInput.getText().toString().trim();
				// Lengths 6 to 20 inclusive pass, and this is checked before the two entries are
				// compared; a 5-character password is rejected here even if both entries match.
				if (password.length() < 6 || password.length() > 20) {
					showMsg(getResources().getString(R.string.gemeral_pdw_leght));
				} else if (password.equals(confirmPwd)) {
					// Only password length and match decide whether register runs; the phone and
					// code are sent as typed, trimmed.
					register(phone, password, verifyCode);
				} else {
					showMsg("密码不一致！请重新输入！");
				}
				break;
			case R.id.btn_regist_code:
				phone = phoneInput.getText().toString().trim();
				// An empty phone and a malformed phone get different messages; only a phone
				// passing isValidPhone reaches sendVerifyCode.
				if (phone != null && !phone.equals("")) {
					if (isValidPhone(phone)) {
						sendVerifyCode(phone);
					} else {
						showMsg("手机号格式不正确！");
					}
				} else {
					showMsg("手机不能为空！！");
				}
				break;
			}
		}
	};
	/**
	 * Root view cached by onCreateView so the layout is inflated and wired only once.
	 */
	private View view;
	// input phone number
	EditText phoneInput;
	// input verify code
	EditText codeInput;
	// input confirm password
	EditText confirmPasswordInput;
	// input password
	EditText passwordInput;
	private TextView clauseText;
	// get verify code button
	ButtonTimer codeButton;
	Button registButton;
	private CheckBox agreeCheckBox;
	/**
	 * Set from the inputs on each tap; register and sendVerifyCode receive the values as
	 * arguments.
	 */
	String password, phone;
	/**
	 * Response listener of regist
	 */
	public Listener<String> registResponseListener = new Listener<String>() {
		@Override
		public void onResponse(String response) {
			handleRegistResponse(response);
		}
		/**
		 * Parse regist response and goback to login page if process succeeds
		 * @param response response content
		 */
		public void handleRegistResponse(String response) {
			// The progress dialog opened in register is closed first, whatever the result code.
			dismissProgressDialog();
			if (JsonParser.getCode(response).equals("200")) {
				showToast(R.string.general_regist_success);
				// RESULT_OK tells the screen that started this one for a result that sign-up
				// succeeded; register has already stored the phone and password in
				// PreferenceStore.
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			} else {
				showMsg(JsonParser.getMessage(response));
			}
		}

	};
	/**
	 * Response listener of getting verify code
	 */
	public Listener<String> codeResponseListener = new Listener<String>() {
		@Override
		public void onResponse(String response) {
			handleCodeResponse(response);
		}
		/**
		 * Parse getting verify code response and start count down timer
		 * @param response response content
		 */
		public void handleCodeResponse(String response) {
			dismissProgressDialog();
			if (JsonParser.getCode(response).equals("200")) {
				// start counting down
				codeButton.setTimes(60L);
				if (!codeButton.isRunning()) {
					// The value 3 marks this screen as the owner of the running countdown; onStart
					// checks for 3 to restart the button from APP.codeTimerRemaining.
					APP.codeTimerPage = 3;
					codeButton.start();
					codeButton.setEnabled(false);
				}

				showToast(R.string.general_regist_code_success);
			} else {
				showMsg(JsonParser.getMessage(response));
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated and wired only on the first call; later calls reuse the cached view.
		if (view == null) {
			view = inflater.inflate(R.layout.regist_fragment, container, false);
			init();
		}
		// A reused view may still sit in its old parent; it is detached before being returned so
		// it can be added again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	/**
	 * Initialize the view layout
	 */
	public void init() {
		clauseText = (TextView) view.findViewById(R.id.tv_regist_caluse);
		phoneInput = (EditText) view.findViewById(R.id.et_regist_phone);
		codeInput = (EditText) view.findViewById(R.id.et_regist_code);
		confirmPasswordInput = (EditText) view.findViewById(R.id.et_regist_pwd);
		passwordInput = (EditText) view.findViewById(R.id.et_regist_password);
		codeButton = (ButtonTimer) view.findViewById(R.id.btn_regist_code);
		registButton = (Button) view.findViewById(R.id.btn_regist);
		agreeCheckBox = (CheckBox) view.findViewById(R.id.cb_regist_check);
		registButton.setOnClickListener(clickListener);
		codeButton.setOnClickListener(clickListener);
		clauseText.setOnClickListener(clickListener);
		// The box is checked before its listener is attached, so this call fires no listener and
		// the register button keeps its layout state until the box is toggled.
		agreeCheckBox.setChecked(true);
		agreeCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton btn,
							boolean isCheck) {
						if (isCheck) {
							registButton.setEnabled(true);
						} else {
							registButton.setEnabled(false);
						}
					}
				});
	}
	/**
	 * Open web page to show details of specified URL
	 * @param webtitle title of web page
	 * @param weburl URL of web page
	 */
	public void openWebPage(String webtitle, String weburl) {
		// The title and URL travel to WebActivity as one Serializable WebInfo under the key
		// "webinfo".
		WebInfo info = new WebInfo();
		info.webtitle = webtitle;
		info.weburl = weburl;
		Intent intent = new Intent(getActivity(), WebActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("webinfo", info);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	/**
	 * Send regist information to server
	 * 
	 * @param phone phone number
	 * @param password password for login
	 * @param code verify code
	 */
	public void register(String phone, String password, String code) {
		// The dialog opened here is closed in handleRegistResponse.
		showProgressDialog(getResources().getString(R.string.general_load), true);
		// Password and phone are stored before the request is sent, so they stay saved whether or
		// not registration succeeds.
		PreferenceStore.getInstance(getActivity()).setPassword(password);
		PreferenceStore.getInstance(getActivity()).setRegistPhone(phone);
		PreferenceStore.getInstance(getActivity()).getSource();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		params.put("code", code);
		params.put("origin", "Android");

		StringParamsRequest request = new StringParamsRequest(Method.POST,
				"https://shop.example/index.php/api/user/register", registResponseListener, errorListener,
				params);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}

	/**
	 * Get verify code by specified phone
	 * @param phone phone number
	 */
	public void sendVerifyCode(String phone) {
		// The dialog opened here is closed in handleCodeResponse.
		showProgressDialog(getResources().getString(R.string.general_load),true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("type", "reg");

		StringParamsRequest request = new StringParamsRequest(Method.POST,
				"http://shop.example/index.php/api/user/getCode", codeResponseListener,
				errorListener, params);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// When codeTimerPage is 3, a countdown already under way resumes from
		// APP.codeTimerRemaining and the button stays disabled.
		if (APP.codeTimerPage == 3) {
			codeButton.setTimes(APP.codeTimerRemaining);
			codeButton.start();
			codeButton.setEnabled(false);
		}
	}

	public boolean isValidPhone(String phone) {
		// Matches exactly 11 digits: a 1, then 3, 4, 5, 7 or 8, then nine more; e.g. 13812345678
		// matches, while 12812345678 and the 10-digit 1381234567 do not.
		Pattern pattern = Pattern.compile("[1][34578]\\d{9}");
		return pattern.matcher(phone).matches();
	}

}
