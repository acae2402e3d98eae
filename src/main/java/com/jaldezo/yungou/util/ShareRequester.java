package com.jaldezo.yungou.util;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.bean.ShareItem;
import com.jaldezo.yungou.http.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a page of shares: all of them (type "1", Buy/allShare) or one goods' (type "4",
 * Buy/goodsShareDetail).
 * A non-200 answer hands over an empty list, which ends paging; a failed request calls
 * showError.
 */
public class ShareRequester {

    private Context context;

    ShareListCallback callback;

    public ShareRequester(Context context) {
        this.context = context;
    }

    public void setCallback(ShareListCallback callback) {
        this.callback = callback;
    }

    /**
     * The list of items already shown is not used; the page number is sent unchanged.
     */
    public void dispatchLoad(int page, List<ShareItem> shown, String type, String goodsId) {
        String url;
        Map<String, String> params = new HashMap<String, String>();
        if (type.equals("4")) {
            url = "http://mall.example/index.php/api/Buy/goodsShareDetail";
            params.put("goods_id", goodsId);
        } else {
            url = "http://mall.example/index.php/api/Buy/allShare";
        }
        params.put("page", page + "");
        StringParamsRequest request = new StringParamsRequest(Request.Method.POST, url,
                responseListener, errorListener, params);
        request.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(request, this);
    }

    public Response.Listener<String> responseListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            List<ShareItem> list;
            if (JsonParser.getCode(response).equals("200")) {
                list = JsonParser.parseShareList(response);
            } else {
                list = new ArrayList<ShareItem>();
            }
            if (callback != null) {
                callback.showList(list);
            }
        }
    };

    public Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (callback != null) {
                callback.showError("\u52a0\u8f7d\u5931\u8d25\u301c");
            }
        }
    };

    public RetryPolicy getRetryPolicy() {
        // 10 s timeout, one retry, as PageLoader2.
        return new DefaultRetryPolicy(10 * 1000, 1, 1.0f);
    }
}
