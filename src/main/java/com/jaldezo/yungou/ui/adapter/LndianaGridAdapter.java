/*
 * Shows numbers in a grid, one TagBean per cell, each offset by AppConfig.baseLuckNum. getView
 * reuses a recycled cell through the GridViewHolder stored in its tag and inflates a cell only
 * when none is given. Cells have no click handling, and callback is only stored.
 */
package com.jaldezo.yungou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.TagBean;
import com.jaldezo.yungou.mode.IntentHandler;
import com.jaldezo.yungou.config.AppConfig;

import java.util.List;

/**
 * Desc：图摇往期夺宝中号码的展示
 */
public class LndianaGridAdapter extends BaseAdapter {

    private List<TagBean> items;

    private Context mContext;
    public IntentHandler callback;

    public LndianaGridAdapter(List<TagBean> items, Context context, IntentHandler callback) {
        this.items = items;
        this.mContext = context;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GridViewHolder holder;

        // A new cell is inflated with a null parent and tagged with its holder; each later bind of
        // that view reads the holder back from the tag instead of searching the layout again.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.lndiana_gv_item, null);
            holder = new GridViewHolder(this);
            holder.numberView = (TextView) view.findViewById(R.id.tv_lndiana_g);
            view.setTag(holder);
        } else {
            holder = (GridViewHolder) view.getTag();
        }
        TagBean tagBean=items.get(i);
        // tagName must parse as an integer, or valueOf throws NumberFormatException. The number
        // shown is that value plus AppConfig.baseLuckNum.
        holder.numberView.setText( (Integer.valueOf(tagBean.tagName) +  AppConfig.baseLuckNum)+"");
        return view;
    }
}
