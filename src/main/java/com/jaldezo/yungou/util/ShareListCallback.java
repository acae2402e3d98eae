package com.jaldezo.yungou.util;

import com.jaldezo.yungou.bean.ShareItem;

import java.util.List;

/**
 * Callback for ShareRequester: a parsed page (empty when there are no more), or a message when the request fails.
 */
public interface ShareListCallback {

    /**
     * Receives an empty list when there are no more pages.
     */
    public void showList(List<ShareItem> list);

    public void showError(String message);

}
