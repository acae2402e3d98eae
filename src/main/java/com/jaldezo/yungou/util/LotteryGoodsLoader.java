/*
 * Loads pages of lottery goods with a Volley POST that carries an offset, and reports to the
 * LotteryGoodsListener set by setCallback. A 200 code with usable info is parsed into a list
 * stored in a static field shared by every loader. Any other code reports an empty list. Short or
 * absent info, and every network error, report a message instead. setCallback must be called
 * before a request completes, because both listeners call the callback directly.
 */
package com.jaldezo.yungou.util;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.bean.OpenResultBean;
import com.jaldezo.yungou.http.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LotteryGoodsLoader {

    int offset;

    static List<OpenResultBean> goodsList = new ArrayList<OpenResultBean>();

    private Context context;

    public LotteryGoodsLoader(Context context) {
        this.context = context;
    }

    LotteryGoodsListener callback;

    public void setCallback(LotteryGoodsListener callback) {
        this.callback = callback;
    }

    /**
     * Sets the offset that the next request sends, then sends it.
     */
    public void reloadFromOffset(int startOffset, List<OpenResultBean> existedItems) {
        offset = startOffset;
        requestGoods();
    }

    public void requestGoods() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("offset", offset + "");

        StringParamsRequest stringRequest = new StringParamsRequest(Request.Method.POST,
                "http://api.example/index.php/api/Goods/theLotteryGoods", responseListener, errorListener, params);

        // Gives the request a 10-second timeout with one retry.
        stringRequest.setRetryPolicy(getRetryPolicy());

        // add to the RequestQueue.
        RequestManager.getInstance().addRequest(stringRequest, this);
    }

    public Response.Listener<String> responseListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {

            String code = JsonParser.getCode(response);
            if (code.equals("200")) {
                String info = JsonParser.getInfo(response);
                // A missing info and an info under three characters send different messages; the
                // short case means no more data.
                if (info == null) {
                    callback.onError("\u52a0\u8f7d\u5931\u8d25\u301c");
                } else if (info.length() < 3) {
                    callback.onError("\u6682\u65e0\u66f4\u591a\u301c");
                } else {
                    goodsList = JsonParser.parseLuckyList(response);
                    callback.onGoodsLoaded(goodsList);
                }
            } else {
                // A non-200 code yields a new empty list passed to onGoodsLoaded, not to onError.
                goodsList = new ArrayList<OpenResultBean>();
                callback.onGoodsLoaded(goodsList);
            }
        }
    };

    public Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {

            if (error instanceof TimeoutError) {

            } else if (error instanceof ServerError) {

            } else if (error instanceof NoConnectionError) {

            } else {

            }
            // Every error type ends in the same message.
            callback.onError("\u52a0\u8f7d\u5931\u8d25\u301c");
        }
    };

    public RetryPolicy getRetryPolicy() {
        // Arguments are a 10000 ms initial timeout, 1 retry and a backoff multiplier of 1.0, so
        // the retry's timeout grows to 20000 ms.
        return new DefaultRetryPolicy(10 * 1000, 1, 1.0f);
    }
}
