package com.jaldezo.yungou.util;

import android.content.Context;

import com.jaldezo.yungou.bean.ShareItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a page of shares: all of them (type "1", Buy/allShare) or one goods' (type "4",
 * Buy/goodsShareDetail).
 * A non-200 answer hands over an empty list, which ends paging; a failed request calls
 * showError.
 */
public class ShareRequester extends PagedRequester<ShareItem> {

    /**
     * Null until setCallback; results and errors are dropped until then.
     */
    ShareListCallback callback;

    public ShareRequester(Context context) {
        super(context);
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
        // Only type "4" picks the goods endpoint and sends goods_id; any other type, "1" included,
        // loads all shares. A null type throws NullPointerException.
        if (type.equals("4")) {
            url = "http://mall.example/index.php/api/Buy/goodsShareDetail";
            params.put("goods_id", goodsId);
        } else {
            url = "http://mall.example/index.php/api/Buy/allShare";
        }
        // The page number is passed through as given.
        post(url, params, page);
    }

    @Override
    List<ShareItem> parse(String response) {
        return JsonParser.parseShareList(response);
    }

    @Override
    void deliver(List<ShareItem> page) {
        if (callback != null) {
            callback.showList(page);
        }
    }

    @Override
    void fail(String message) {
        if (callback != null) {
            callback.showError(message);
        }
    }
}
