/*
 * Screen for a third-party login. The user either binds the third-party account to a phone and
 * password (bindLogin) or logs in with the third-party identity alone (directLogin). onCreate
 * takes a ThirdLoginInfo argument, onCreateView inflates the layout once, and init routes the
 * return, login and direct-login clicks through one listener. Both requests send the type,
 * unionid, nickname, avatar URL and local cart. On a "200" code their listeners store the session
 * and profile fields, clear the local cart, close LoginActivity and finish the host activity.
 */
package com.jaldezo.yungou.ui.fragment.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.ActivityStack;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.db.GoodsDbHelper;
import com.jaldezo.yungou.bean.DetailedInfo;
import com.jaldezo.yungou.bean.ThirdLoginInfo;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.LoginActivity;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.ui.fragment.general.CartJsonBuilder;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 第三方庥定登陆界面Fragment
 */
public class BinDingLoginFragment extends BaseTitleFragment {
    private View rootView;
    private ImageView returnView; 
    private Button loginButton;
    /**
     * bindLogin and directLogin assign this field again before each request, and the success
     * listeners clear the cart through whichever helper was set last.
     */
    GoodsDbHelper cartDao;
    private TextView directLoginView;
    EditText nameInput,passwordInput;
    /**
     * This value is required: both request methods and both listeners read its type, unionid, head
     * URL and nickname, so the "third" argument must be present.
     */
    ThirdLoginInfo thirdPartyInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    Bundle bundle = getArguments();
	    if (bundle != null) {
	    	thirdPartyInfo = (ThirdLoginInfo) bundle.getSerializable("third");
	    }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated only on the first call, so init runs once for each fragment
		// instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.bingding_fragment, container, false);
			init();
		}
		// A view can belong to only one parent, so the kept rootView is removed from its previous
		// container before it is reused.
		ViewGroup gp = (ViewGroup) rootView.getParent();  
        if (gp != null) {  
           gp.removeView(rootView);  
        }  
		return rootView;
	}

	public void init() {
        returnView = (ImageView) rootView.findViewById(R.id.iv_thirdlogin_return);
        loginButton = (Button) rootView.findViewById(R.id.btn_third_login);
        directLoginView = (TextView) rootView.findViewById(R.id.tv_direct_login);
        passwordInput = (EditText) rootView .findViewById(R.id.et_third_password);
        nameInput = (EditText) rootView .findViewById(R.id.et_third_name);
        returnView.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        directLoginView.setOnClickListener(clickListener);
 
	}
	public View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_thirdlogin_return:	
				getActivity().onBackPressed();
				break;
			case R.id.btn_third_login:
				// The input is trimmed but not checked, so an empty phone or password is sent as
				// is and left to the server.
				String phone = nameInput.getText().toString().trim();
				String password = passwordInput.getText().toString().trim();
				bindLogin(phone,password );
				break;
			case R.id.tv_direct_login:
				directLogin();
				break;
			default:
				break;
			}
		}
	};

    /**
     * Sends the third-party identity together with the phone and password to the bindingLogin
     * endpoint. No progress dialog is shown, and caching is left at Volley's default.
     */
    public void bindLogin(String phone ,String password) {

        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("type", thirdPartyInfo.getType());
        requestParams.put("unionid", thirdPartyInfo.getUnionid());
        cartDao = new GoodsDbHelper(getActivity());
        List<DetailedInfo> infoList = cartDao.queryGoods();
        // An empty cart goes out as an empty string rather than "[]"; otherwise CartJsonBuilder
        // encodes the rows, so two rows give a two-object array.
        if (infoList.size() > 0) {
            requestParams.put("cart_info", new CartJsonBuilder(getActivity()).cartToJson(infoList).toString());
        } else {
            requestParams.put("cart_info", "");
        }
        requestParams.put("pic_url", thirdPartyInfo.getHeadUrl());
        requestParams.put("nick_name", thirdPartyInfo.NickName);
        requestParams.put("phone", phone);
        requestParams.put("password", password);

        StringParamsRequest request = new StringParamsRequest(Method.POST, "https://shop.example/index.php/api/user/bindingLogin",
        		bindListener, errorListener, requestParams);
        request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
    }
   
    public Listener<String> bindListener = new Listener<String>() {

        @Override
        public void onResponse(String response) {
            String code = JsonParser.getCode(response);
           
            // These fields are read from the top level of the response, unlike
            // directLoginListener, which first takes the info part.
            if (code.equals("200")) {
            	String sessionId = JsonParser.getSessionId(response);
            	PreferenceStore.getInstance(getActivity()).setSessionId(sessionId);
            	PreferenceStore.getInstance(getActivity()).setUserId(JsonParser.getUid(response));
            	PreferenceStore.getInstance(getActivity()).setSessionId(JsonParser.getSessionId(response));
            	PreferenceStore.getInstance(getActivity()).setUserName(JsonParser.getNickName(response));
            	PreferenceStore.getInstance(getActivity()).setBalance(JsonParser.getMoney(response));
            	// ThirdLogin "1", stored with the unionid and type, marks the session as
            	// third-party, in contrast to the "0" that LoginRequest stores.
            	PreferenceStore.getInstance(getActivity()).setThirdLogin("1");
                PreferenceStore.getInstance(getActivity()).setUnionid(thirdPartyInfo.Unionid);
                PreferenceStore.getInstance(getActivity()).setLoginTypeString(thirdPartyInfo.type);
            	cartDao.clearGoods();
                String pic =JsonParser.getUserPic(response);
                PreferenceStore.getInstance(getActivity()).setUserPice(pic);
            	// Both the tracked LoginActivity and the host activity are finished, which removes
            	// the login flow from the back stack.
            	ActivityStack.getInstance().finishActivityOfClass(LoginActivity.class);
            	getActivity().finish();
            } else {
                // On failure only a log line is written; the user sees nothing and the stored
                // session is left untouched.
                Logger.e(JsonParser.getMessage(response));
            }
        }
    };
    /**
     * Logs in with the third-party identity alone, sending origin "Android" and no phone or
     * password. The progress dialog opened here is dismissed only in directLoginListener, whatever
     * code comes back.
     */
    public void directLogin() {
    	showProgressDialog(getResources().getString(R.string.general_load), true);
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("type", thirdPartyInfo.getType());
        requestParams.put("unionid", thirdPartyInfo.getUnionid());
        cartDao = new GoodsDbHelper(getActivity());
        List<DetailedInfo> infoList = cartDao.queryGoods();
        if (infoList.size() > 0) {
			requestParams.put("cart_info", new CartJsonBuilder(getActivity()).cartToJson(infoList).toString());
		} else {
			requestParams.put("cart_info", "");
		}
		requestParams.put("origin", "Android");
        requestParams.put("pic_url", thirdPartyInfo.getHeadUrl());
        requestParams.put("nick_name", thirdPartyInfo.NickName);
        StringParamsRequest request = new StringParamsRequest(Method.POST, "https://shop.example/index.php/api/user/directLogin",
        		directLoginListener, errorListener, requestParams);
        request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
    }
    
    public Listener<String> directLoginListener = new Listener<String>() {

        @Override
        public void onResponse(String response) {
        	// The dialog is dismissed first, so it closes whether the code is "200" or not.
        	dismissProgressDialog();
            String code = JsonParser.getCode(response);
            if (code.equals("200")) {
            	// Here the session and profile fields are nested, so they are read from the info
            	// part that getInfo returns, not from the whole response.
            	String jsonObject = JsonParser.getInfo(response);
            	String sessionId = JsonParser.getSessionId(jsonObject);
            	PreferenceStore.getInstance(getActivity()).setSessionId(sessionId);
            	PreferenceStore.getInstance(getActivity()).setUserId(JsonParser.getUid(jsonObject));
            	PreferenceStore.getInstance(getActivity()).setSessionId(JsonParser.getSessionId(jsonObject));
            	PreferenceStore.getInstance(getActivity()).setUserName(JsonParser.getNickName(jsonObject));
            	PreferenceStore.getInstance(getActivity()).setBalance(JsonParser.getMoney(jsonObject));
            	PreferenceStore.getInstance(getActivity()).setThirdLogin("1");
                PreferenceStore.getInstance(getActivity()).setLoginTypeString(thirdPartyInfo.type);
                PreferenceStore.getInstance(getActivity()).setUnionid(thirdPartyInfo.Unionid);

                // The local cart is cleared only after a "200" code, once it has been sent as
                // cart_info.
                cartDao.clearGoods();
                String pic =JsonParser.getUserPic(jsonObject);
                PreferenceStore.getInstance(getActivity()).setUserPice(pic);
            	ActivityStack.getInstance().finishActivityOfClass(LoginActivity.class);
            	getActivity().finish();
            } else {
                // A non-"200" code is only logged, and the screen stays open.
                Logger.e(JsonParser.getMessage(response));
            }
        }
    };
   
}
