/*
 * NewestAdapter.getView builds one of these for each bound cell and attaches it to the cell's quan
 * layout. It holds the bean captured at bind time, so a click targets that item even if the list
 * later changes.
 */
package com.jaldezo.yungou.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaldezo.yungou.bean.OpenResultBean;
import com.jaldezo.yungou.ui.NextCommodityActivity;

/**
 * Opens NextCommodityActivity for the bound item, passing its nper_id as "commodity_id".
 */
class NewestItemClickListener implements View.OnClickListener {

    final NewestAdapter outer;
    final OpenResultBean item;

    NewestItemClickListener(NewestAdapter adapter, OpenResultBean openResultBean) {
        this.outer = adapter;
        this.item = openResultBean;
    }

    @Override
    public void onClick(View v) {
        // 去商品详情
        Intent intent = new Intent(outer.mContext, NextCommodityActivity.class);
        Bundle bundle = new Bundle();
        // Changing the "commodity_id" key requires the same change wherever NextCommodityActivity
        // reads its extras.
        bundle.putString("commodity_id", item.nper_id);
        intent.putExtras(bundle);
        outer.mContext.startActivity(intent);
    }
}
