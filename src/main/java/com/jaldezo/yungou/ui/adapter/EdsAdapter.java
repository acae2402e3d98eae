/*
 * Adapts SearchBean entries to rows that each show one searchText in the tv_consume_money view.
 * getView inflates a row and an EdsHolder tag only when the list offers no recycled view.
 * Otherwise it reuses the holder from the tag and resets only the text.
 */
package com.jaldezo.yungou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.mode.IntentHandler;
import com.jaldezo.yungou.bean.SearchBean;

import java.util.List;

public class EdsAdapter extends BaseAdapter {

    private List<SearchBean> items;
    private Context mContext;
    public IntentHandler callback;

    public EdsAdapter(List<SearchBean> e, Context context, IntentHandler call) {
        super();
        this.items = e;
        this.mContext = context;
        this.callback = call;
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
        // Ids are the positions, so they change whenever items are reordered or inserted before a
        // row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EdsHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // A null parent at inflation drops the item root's layout_ attributes.
            convertView = inflater.inflate(R.layout.personal_eds_item, null);
            holder = new EdsHolder(this);
            holder.moneyView = (TextView) convertView.findViewById(R.id.tv_consume_money);
            convertView.setTag(holder);
        } else {
            holder = (EdsHolder) convertView.getTag();
        }

        SearchBean member = items.get(position);
        holder.moneyView.setText(member.searchText);

        return convertView;
    }

}
