package com.jaldezo.yungou.util;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.bean.JoinRecord;
import com.jaldezo.yungou.http.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a page of the user's own ("personal", Buy/personIndiana) or another user's ("other",
 * Buy/otherIndiana) indiana records of the given type ("all", "ing" or "done").
 * A non-200 answer hands over an empty list, which ends paging; a failed request calls
 * onPageError.
 */
public class PageLoader {

    private Context context;

    PageListener callback;

    public PageLoader(Context context) {
        this.context = context;
    }

    public void setPageListener(PageListener callback) {
        this.callback = callback;
    }

    /**
     * The list of items already shown is not used; the page number is sent unchanged.
     */
    public void loadPage(int page, List<JoinRecord> shown, String who, String type) {
        Map<String, String> params = new HashMap<String, String>();
        String url;
        if (who.equals("personal")) {
            url = "https://mall.example/index.php/api/Buy/personIndiana";
            params.put("session_id", PreferenceStore.getInstance(context).getSessionId());
            params.put("uid", PreferenceStore.getInstance(context).getUserId());
        } else {
            url = "https://mall.example/index.php/api/Buy/otherIndiana";
            params.put("uid", PreferenceStore.getInstance(context).getOtherUserId());
        }
        params.put("type", type);
        params.put("page", page + "");
        StringParamsRequest request = new StringParamsRequest(Request.Method.POST, url,
                responseListener, errorListener, params);
        request.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(request, this);
    }

    public Response.Listener<String> responseListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            List<JoinRecord> list;
            if (JsonParser.getCode(response).equals("200")) {
                list = JsonParser.parseGoodsList(response);
            } else {
                list = new ArrayList<JoinRecord>();
            }
            if (callback != null) {
                callback.onPageLoaded(list);
            }
        }
    };

    public Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (callback != null) {
                callback.onPageError("\u52a0\u8f7d\u5931\u8d25\u301c");
            }
        }
    };

    public RetryPolicy getRetryPolicy() {
        // 10 s timeout, one retry, as PageLoader2.
        return new DefaultRetryPolicy(10 * 1000, 1, 1.0f);
    }
}
