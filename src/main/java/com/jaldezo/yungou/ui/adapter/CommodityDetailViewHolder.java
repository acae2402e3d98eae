/*
 * Holds the views of one commodity-detail row so CommodityDetailAdapter.getView can refill a
 * recycled row without looking those views up again.
 */
package com.jaldezo.yungou.ui.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldezo.yungou.util.MaskedImage;

public class CommodityDetailViewHolder {
    final CommodityDetailAdapter adapter;
    public MaskedImage picture;
    public TextView userNameText, countText, ipText, timeText;
    public RelativeLayout personalLayout;

    public CommodityDetailViewHolder(CommodityDetailAdapter adapter) {
        this.adapter = adapter;
    }
}
