/*
 * Lets a user reset a forgotten password on one screen: they enter a phone number, request a
 * verification code, then type the code and a new password twice. The shared click listener sends
 * the code button to requestCode, which posts the phone to the server, and the next button to
 * resetPassword, which posts phone, code and password. codeListener starts a countdown on the code
 * button and records in APP that this screen (page 2) owns it. onStart reads that shared state
 * back so the countdown resumes when the screen is shown again. resetListener finishes the
 * activity with RESULT_OK once the server answers with status 200.
 */
package com.jaldezo.yungou.ui.fragment.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.APP;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.ButtonTimer;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//忘记密码　一
public class ForGetPasswordFragment extends BaseTitleFragment{

    EditText phoneField;
    EditText codeField;
	EditText passwordField;
	EditText confirmPasswordField;
	private Button nextButton;
	ButtonTimer codeButton;
	/**
	 * Values captured from the fields on the last press of next; resetPassword reads phone and
	 * code from these fields, so they must be set before it runs.
	 */
	String password;
	String phone;
	String code;
	/**
	 * Inflated once and reused across onCreateView calls, so the fields keep their text when the
	 * view is rebuilt.
	 */
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.forget_password_fragment, container, false);
			init();
		}
		// A cached view may still be attached to its previous container, and Android refuses to
		// add a view that already has a parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	public void init(){
		nextButton = (Button) view.findViewById(R.id.btn_next);
        codeButton = (ButtonTimer) view.findViewById(R.id.btn_forget_code);
        phoneField = (EditText) view.findViewById(R.id.et_forget_phone);
        codeField = (EditText) view.findViewById(R.id.et_forget_code);
        passwordField = (EditText) view.findViewById(R.id.et_forget_pwd);
        confirmPasswordField = (EditText) view.findViewById(R.id.et_forget_password);
        nextButton.setOnClickListener(clickListener);
        codeButton.setOnClickListener(clickListener);
	}

    /**
     * 请求验证码
     */
    public void requestCode(String phone) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("type", "rst_pass");
        // Posts the phone with the fixed type value rst_pass; the reply goes to codeListener, and
        // a transport failure goes to the base class's errorListener.
        StringParamsRequest mRequest = new StringParamsRequest(Request.Method.POST, "http://shop.example/index.php/api/user/getCode", codeListener, errorListener, params);
        mRequest.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(mRequest, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A codeTimerPage of 2 marks that the running countdown was started by this screen. The
        // button is re-armed with the remaining count kept in APP and stays disabled.
        if (APP.codeTimerPage==2){
            codeButton.setTimes(APP.codeTimerRemaining);
            codeButton.start();
            codeButton.setEnabled(false);
        }
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
				case R.id.btn_next:
				    phone = phoneField.getText().toString().trim();
					code =  codeField.getText().toString().trim();
					password = passwordField.getText().toString();
					String passwordAgain = confirmPasswordField.getText().toString();
					// Only phone and code must be non-empty here; the two password entries just
					// have to match, so two empty entries still reach resetPassword.
					if (phone==null || phone.equals("")||code==null || code.equals("")) {
						showToast(R.string.general_et_empty);
						break;
					}
					if(passwordAgain.equals(password)){
						resetPassword(password);
					}else{
						showToast(R.string.general_et_agreement);
					}
					break;
                case R.id.btn_forget_code:
                    // A local phone variable is used here, so the class field keeps the number
                    // from the last press of next.
                    String phone = phoneField.getText().toString().trim();
                    if (phone==null || phone.equals("")){
                        showToast(R.string.general_et_empty);
                        break;
                    }
                    // A number failing isValidPhone shows a message and sends no request.
                    if (isValidPhone(phone)){
                        requestCode(phone);
                    }else {
                        showMsg("手机号格式不正确！");
                    }

                    break;
            }
        }
    };


    public Response.Listener<String> codeListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            handleCodeResponse(response);
        }

        public void handleCodeResponse(String response) {
            String jsonCode = JsonParser.getCode(response);
            // JsonParser.getCode gives the server status as a string; only "200" counts as
            // success, and any other status shows the server's message instead.
            if (jsonCode.equals("200")){
                codeButton.setTimes(60);
                showMsg("获取验证码成功！");
                // The count is reset to 60 first either way, but the timer is started only when it
                // is not already running, so a second success does not launch a second countdown.
                if (!codeButton.isRunning()){
                    APP.codeTimerPage = 2;
                    codeButton.start();
                    codeButton.setEnabled(false);
                }
                showToast(R.string.general_regist_code_success);
            }else {
                showMsg(JsonParser.getMessage(response));
            }

        }
    };
	
	public void resetPassword(String password){
        // The new password and phone are written to preferences before the request is sent, so
        // they are stored whatever the server answers.
        PreferenceStore.getInstance(getActivity()).setPassword(password);
        PreferenceStore.getInstance(getActivity()).setRegistPhone(phone);
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
	    params.put("password", password);
	    params.put("code", code);
		StringParamsRequest mRequest= new StringParamsRequest(Request.Method.POST, "https://shop.example/index.php/api/user/forgetPassword", resetListener, errorListener, params);
		mRequest.setRetryPolicy(getRetryPolicy());
	  RequestManager.getInstance().addRequest(mRequest, this);
	}
	public Response.Listener<String> resetListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
	        handleResetResponse(response);
		}
	    public void handleResetResponse(String response) {
	    	 String jsonCode = JsonParser.getCode(response);
		        // On success the hosting activity is finished with RESULT_OK so its caller can
		        // tell that the reset went through.
		        if (jsonCode.equals("200")){	        	
		        	showToast(R.string.general_forget_success);
		        	getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
		        }
		        else{
		        	showMsg(JsonParser.getMessage(response));
		        }
	     }
	};

    /**
     * 正则表达式：验证手机号
     */
    public boolean isValidPhone(String phone) {
        // Accepts exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more digits.
        // matches() requires the whole string to fit, so any extra character fails.
        String regex = "[1][34578]\\d{9}";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phone);
        return m.matches();
    }
}
