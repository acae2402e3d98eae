package com.jaldezo.yungou.util;

import android.content.Context;

import com.jaldezo.yungou.bean.WinningRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a page of the user's winning records (Buy/personalWinRecord).
 * A non-200 answer hands over an empty list, which ends paging; a failed request calls
 * showMessage.
 */
public class WinRecordLoader extends PagedRequester<WinningRecord> {

    /**
     * Null until setCallback; answers are dropped until then.
     */
    WinRecordCallback callback;

    public WinRecordLoader(Context context) {
        super(context);
    }

    public void setCallback(WinRecordCallback callback) {
        this.callback = callback;
    }

    /**
     * The list of items already shown is not used; the page number is sent unchanged.
     */
    public void loadPage(int page, List<WinningRecord> shown) {
        String url = "https://shop.example/index.php/api/Buy/personalWinRecord";
        Map<String, String> params = new HashMap<String, String>();
        // Read from PreferenceStore on every call, so the request is for whoever is signed in at
        // load time.
        params.put("uid", PreferenceStore.getInstance(context).getUserId());
        params.put("session_id", PreferenceStore.getInstance(context).getSessionId());
        post(url, params, page);
    }

    @Override
    List<WinningRecord> parse(String response) {
        return JsonParser.parseWinRecords(response);
    }

    @Override
    void deliver(List<WinningRecord> page) {
        if (callback != null) {
            callback.onRecordsLoaded(page);
        }
    }

    @Override
    void fail(String message) {
        if (callback != null) {
            callback.showMessage(message);
        }
    }
}
