package com.jaldezo.yungou.util;

import com.jaldezo.yungou.bean.OpenResultBean;

import java.util.List;

/**
 * Callback for LotteryGoodsLoader: a parsed page, or a message when nothing loads.
 */
public interface LotteryGoodsListener {

    /**
     * Gets an empty list when the server's code is not 200.
     */
    public void onGoodsLoaded(List<OpenResultBean> goodsList);

    /**
     * result is a message meant to be shown to the user.
     */
    public void onError(String result);

}
