package com.jaldezo.yungou.util;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.http.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the paged loaders share: one page is posted, a 200 answer is parsed and handed on, a non-200
 * answer hands over an empty list (which ends paging), and a failed request hands on an error text.
 * The page number is sent unchanged.
 */
abstract class PagedRequester<T> {

    protected final Context context;

    PagedRequester(Context context) {
        this.context = context;
    }

    void post(String url, Map<String, String> params, int page) {
        // Writes into the caller's map.
        params.put("page", page + "");
        StringParamsRequest request = new StringParamsRequest(Request.Method.POST, url,
                responseListener, errorListener, params);
        // 10 s timeout, one retry, as LotteryGoodsLoader.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        RequestManager.getInstance().addRequest(request, this);
    }

    abstract List<T> parse(String response);

    abstract void deliver(List<T> page);

    abstract void fail(String message);

    private final Response.Listener<String> responseListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            // parse runs only on a 200 code. getCode must not return null here.
            deliver(JsonParser.getCode(response).equals("200") ? parse(response) : new ArrayList<T>());
        }
    };

    private final Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Every failure gives this same message.
            fail("\u52a0\u8f7d\u5931\u8d25\u301c");
        }
    };
}
