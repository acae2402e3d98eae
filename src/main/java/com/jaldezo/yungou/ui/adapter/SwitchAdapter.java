/*
 * Adapts CategoryBean entries to rows that each show categoryName in tv_accounts_username. Unlike
 * the other adapters here, it takes no IntentHandler. getView inflates personal_switch_item and an
 * ItemViewHolder tag only when no recycled row is offered, and otherwise reuses the tag's label.
 */
package com.jaldezo.yungou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.CategoryBean;

import java.util.List;

public class SwitchAdapter extends BaseAdapter {

    private List<CategoryBean> items;
    private Context mContext;

    public SwitchAdapter(List<CategoryBean> e, Context context) {
        super();
        this.items = e;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not stable across reordering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.personal_switch_item, null);
            holder = new ItemViewHolder(this);
            holder.label = (TextView) convertView.findViewById(R.id.tv_accounts_username);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        CategoryBean member = items.get(position);
        // Set on every bind, so a recycled row never keeps the previous item's name.
        holder.label.setText(member.categoryName);
        return convertView;
    }

}
