package com.jaldezo.yungou.util;

import com.jaldezo.yungou.bean.JoinRecord;

import java.util.List;

/**
 * Callback for PageLoader: a parsed page (empty when there are no more), or a message when the request fails.
 */
public interface PageListener {

    /**
     * Gets an empty list when the server's code is not 200.
     */
    public void onPageLoaded(List<JoinRecord> list);

    /**
     * message is meant to be shown to the user.
     */
    public void onPageError(String message);

}
