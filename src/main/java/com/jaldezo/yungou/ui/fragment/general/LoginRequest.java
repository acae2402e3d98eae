/*
 * Logs in with the phone and password saved in PreferenceStore and uploads the local cart in the
 * same request. login reads the credentials, queries the cart database into the shared cartDao
 * field, encodes any rows with CartJsonBuilder and queues a POST. On a "200" code, loginListener
 * stores the user id, session id, name, balance and picture and empties the local cart; on any
 * other code it blanks the session id. errorListener turns timeouts, server errors and lost
 * connections into toasts.
 */
package com.jaldezo.yungou.ui.fragment.general;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.APP;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.db.GoodsDbHelper;
import com.jaldezo.yungou.bean.DetailedInfo;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登陆请求
 *
 */
public class LoginRequest {

    public Context mContext;
    /**
     * login sets this field before it queues the request, and loginListener calls clearGoods on
     * it, so the listener relies on login having run first.
     */
    GoodsDbHelper cartDao;
    public LoginRequest(Context context) {
        mContext = context;
    }

    public void login() {
        String phone = PreferenceStore.getInstance(mContext).getRegistPhone();
        String password = PreferenceStore.getInstance(mContext).getPassword();
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("password", password);
        cartDao = new GoodsDbHelper(APP.appContext);
        List<DetailedInfo> infoList = cartDao.queryGoods();
        Logger.e("首页登陆：" + phone + " " + infoList.size());
        // An empty cart is sent as an empty string, not as the "[]" that an empty JSONArray would
        // print.
        if (infoList.size() > 0) {
        	requestParams.put("cart_info", new CartJsonBuilder(APP.appContext).cartToJson(infoList).toString());
        } else {
        	requestParams.put("cart_info", "");
        }
        
        StringParamsRequest request = new StringParamsRequest(Method.POST, "https://shop.example/index.php/api/user/login",
                loginListener, errorListener, requestParams);
        request.setRetryPolicy(getRetryPolicy());
        request.setShouldCache(false);
		RequestManager.getInstance().addRequest(request, this);
    }

	public Listener<String> loginListener = new Listener<String>() {

        @Override
        public void onResponse(String response) {
            String code = JsonParser.getCode(response);
            Logger.e("登陆信息1＝" + response);
            // On success the local cart is cleared after being sent in cart_info, and the
            // third-party flag is set to "0" for this phone-and-password login.
            if (code.equals("200")) {
            	PreferenceStore.getInstance(mContext).setUserId(JsonParser.getUid(response));
                PreferenceStore.getInstance(mContext).setSessionId(JsonParser.getSessionId(response));
                PreferenceStore.getInstance(mContext).setUserName(JsonParser.getNickName(response));
                PreferenceStore.getInstance(mContext).setBalance(JsonParser.getMoney(response));
                String pic =JsonParser.getUserPic(response);
                PreferenceStore.getInstance(mContext).setUserPice(pic);
                cartDao.clearGoods();
                PreferenceStore.getInstance(mContext).setThirdLogin("0");
            } else {
                // Any non-"200" code replaces the stored session id with an empty string; the
                // other stored user fields keep their values.
                PreferenceStore.getInstance(mContext).setSessionId("");
            }
        }
    };
    public ErrorListener errorListener = new ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (error instanceof TimeoutError) {
                Toast.makeText(mContext, R.string.base_msg_timeout, Toast.LENGTH_SHORT).show();
            } else if (error instanceof ServerError) {
                Toast.makeText(mContext, R.string.base_msg_errorrequest, Toast.LENGTH_SHORT).show();
            } else if (error instanceof NoConnectionError) {
                Toast.makeText(mContext, R.string.base_msg_nolink, Toast.LENGTH_SHORT).show();
            }
        }

    };

    public RetryPolicy getRetryPolicy() {
        // The retry policy is 5000 ms for the first try and one retry at 10000 ms, because the
        // multiplier 1.0 doubles the timeout once.
        return new DefaultRetryPolicy(5000, 1, 1.0F);
    }
}
