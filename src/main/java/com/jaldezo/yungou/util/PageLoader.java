package com.jaldezo.yungou.util;

import android.content.Context;

import com.jaldezo.yungou.bean.JoinRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a page of the user's own ("personal", Buy/personIndiana) or another user's ("other",
 * Buy/otherIndiana) indiana records of the given type ("all", "ing" or "done").
 * A non-200 answer hands over an empty list, which ends paging; a failed request calls
 * onPageError.
 */
public class PageLoader extends PagedRequester<JoinRecord> {

    PageListener callback;

    public PageLoader(Context context) {
        super(context);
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
        // who must not be null. Any value other than "personal" loads another user's records.
        if (who.equals("personal")) {
            url = "https://mall.example/index.php/api/Buy/personIndiana";
            // Only the user's own records send the session id.
            params.put("session_id", PreferenceStore.getInstance(context).getSessionId());
            params.put("uid", PreferenceStore.getInstance(context).getUserId());
        } else {
            url = "https://mall.example/index.php/api/Buy/otherIndiana";
            params.put("uid", PreferenceStore.getInstance(context).getOtherUserId());
        }
        // type is sent as given, without checking.
        params.put("type", type);
        post(url, params, page);
    }

    @Override
    List<JoinRecord> parse(String response) {
        return JsonParser.parseGoodsList(response);
    }

    @Override
    void deliver(List<JoinRecord> page) {
        // With no callback set, the page is dropped.
        if (callback != null) {
            callback.onPageLoaded(page);
        }
    }

    @Override
    void fail(String message) {
        if (callback != null) {
            callback.onPageError(message);
        }
    }
}
