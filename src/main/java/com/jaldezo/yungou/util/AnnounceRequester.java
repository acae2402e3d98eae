package com.jaldezo.yungou.util;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.bean.WinnerBean;
import com.jaldezo.yungou.http.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a page of a goods' earlier announced periods (Goods/beforeAnnounce).
 * A non-200 answer hands over an empty list, which ends paging; a failed request calls
 * showError.
 */
public class AnnounceRequester {

    private Context context;

    AnnounceCallback callback;

    public AnnounceRequester(Context context) {
        this.context = context;
    }

    public void setCallback(AnnounceCallback callback) {
        this.callback = callback;
    }

    /**
     * The list of items already shown is not used; the page number is sent unchanged.
     */
    public void load(int page, List<WinnerBean> shown, String goodsId) {
        String url = "http://shop.example/index.php/api/Goods/beforeAnnounce";
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_id", goodsId);
        params.put("page", page + "");
        StringParamsRequest request = new StringParamsRequest(Request.Method.POST, url,
                responseListener, errorListener, params);
        request.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(request, this);
    }

    public Response.Listener<String> responseListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            List<WinnerBean> list;
            if (JsonParser.getCode(response).equals("200")) {
                list = JsonParser.parseAnnounceList(response);
            } else {
                list = new ArrayList<WinnerBean>();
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
