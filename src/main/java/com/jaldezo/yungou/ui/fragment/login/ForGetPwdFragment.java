/*
 * Second step of a password reset: the phone number and verification code arrive as fragment
 * arguments, and the user only types the new password twice. The submit button checks that both
 * entries are non-empty and equal. resetPassword then stores the password and phone locally and
 * posts all three values to the server. resetListener finishes the activity with RESULT_OK when
 * the server reports status 200, and otherwise shows the server's message.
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
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

//忘记密码　一
public class ForGetPwdFragment extends BaseTitleFragment{

	EditText passwordField;
	EditText confirmPasswordField;
	private Button submitButton;
	String password;
	private View view;
	private String code;
	private String phone;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read under the keys phone and code; without a bundle both stay null and
		// are put into the request as null.
		Bundle bundle = getArguments();
		if(bundle!=null){
			phone = bundle.getString("phone");
			code = bundle.getString("code");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.forget_pwd_fragment, container, false);
			init();
		}
		// The cached view is detached from any earlier parent so it can be attached to the new
		// container.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}
	public void init(){
        passwordField = (EditText) view.findViewById(R.id.et_forget_pwd);
        confirmPasswordField = (EditText) view.findViewById(R.id.et_forget_password);
        submitButton = (Button) view.findViewById(R.id.btn_forget);
        submitButton.setOnClickListener(clickListener);
	}
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_forget:
					password = passwordField.getText().toString();
					String passwordAgain = confirmPasswordField.getText().toString();
					// Both entries must be non-empty and identical. An empty entry shows the
					// empty-field toast and a mismatch shows the agreement toast; neither case
					// sends a request.
					if (password==null || password.equals("")||passwordAgain==null || passwordAgain.equals("")) {
						showToast(R.string.general_et_empty);
						break;
					}
					if(passwordAgain.equals(password)){
						resetPassword(password);
					}else{
						showToast(R.string.general_et_agreement);
					}
					break;
			}
		}
	};
	public void resetPassword(String password){
        // Preferences are updated before the request is sent, so a failed reset still leaves the
        // new password stored locally.
        PreferenceStore.getInstance(getActivity()).setPassword(password);
        PreferenceStore.getInstance(getActivity()).setRegistPhone(phone);
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
        params.put("code",code);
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
		        // Only status "200" closes the screen; any other status keeps it open and shows
		        // the server message.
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
}
