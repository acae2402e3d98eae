package com.jaldezo.yungou.util;

import android.content.Context;

import com.jaldezo.yungou.bean.WinnerBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a page of a goods' earlier announced periods (Goods/beforeAnnounce).
 * A non-200 answer hands over an empty list, which ends paging; a failed request calls
 * showError.
 */
public class AnnounceRequester extends PagedRequester<WinnerBean> {

    AnnounceCallback callback;

    public AnnounceRequester(Context context) {
        super(context);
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
        // The page is handed to PagedRequester.post. Its answer returns through parse and then
        // deliver or fail.
        post(url, params, page);
    }

    @Override
    List<WinnerBean> parse(String response) {
        return JsonParser.parseAnnounceList(response);
    }

    @Override
    void deliver(List<WinnerBean> page) {
        // With no callback set, pages and errors are dropped.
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
