package com.jaldezo.yungou.util;

import com.jaldezo.yungou.bean.WinnerBean;

import java.util.List;

/**
 * Callback for AnnounceRequester: a parsed page (empty when there are no more), or a message when the request fails.
 */
public interface AnnounceCallback {

    public void showList(List<WinnerBean> list);

    /**
     * A non-200 answer does not come here; it reaches showList as an empty list.
     */
    public void showError(String message);

}
