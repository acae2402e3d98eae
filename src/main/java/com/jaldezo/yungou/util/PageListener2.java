package com.jaldezo.yungou.util;

import com.jaldezo.yungou.bean.OpenResultBean;

import java.util.List;

/**
 * Callback for PageLoader2: a parsed page, or a message when nothing loads.
 */
public interface PageListener2 {

    public void onGoodsLoaded(List<OpenResultBean> goodsList);

    public void onError(String result);

}
