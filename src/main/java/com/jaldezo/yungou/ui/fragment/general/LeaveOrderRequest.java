/*
 * Sends a POST with an order id and a session id to the order wantLeave endpoint and reports
 * problems as toasts. wantLeave builds the form map and queues the request through RequestManager.
 * The two listener fields handle the reply: a returned code other than "200" shows the server's
 * message, and a timeout, server error or lost connection shows a fixed string.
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
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.util.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 
 *	提交订单的 wantLeave 请求
 */

public class LeaveOrderRequest {
     Context mContext;

    
    public LeaveOrderRequest(Context context){
    	mContext = context;
    }
    
    public void wantLeave(String order_id,String session_id){
    	Map<String,String> requestParams = new HashMap<String ,String>();
    	requestParams.put("order_id", order_id);
    	requestParams.put("session_id", session_id);
    	StringParamsRequest request = new StringParamsRequest(Method.POST, "https://shop.example/index.php/api/Order/wantLeave",
		responseListener, errorListener,requestParams);
		request.setRetryPolicy(getRetryPolicy());
		// With caching off, each call reaches the server instead of being answered from Volley's
		// cache.
		request.setShouldCache(false);
		RequestManager.getInstance().addRequest(request, this);
    	
    	
    	
    }
    
    public Listener<String> responseListener = new Listener<String>() {
 
		@Override
		public void onResponse(String response) {
			String code = JsonParser.getCode(response);
			// A "200" reply shows nothing; any other code shows the message text parsed from the
			// same response.
			if(!code.equals("200")){		
				Toast.makeText(mContext, JsonParser.getMessage(response), Toast.LENGTH_SHORT).show();
			}
		}

	};
	public ErrorListener errorListener = new ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Only these three Volley error types get a toast; any other error, such as a parse
			// failure, passes silently.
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
		// The first timeout is 5000 ms with one retry. Volley grows the timeout by itself times
		// the multiplier, so with 1.0 the retry waits 10000 ms.
		return new DefaultRetryPolicy(5000, 1, 1.0F);
	}
}
