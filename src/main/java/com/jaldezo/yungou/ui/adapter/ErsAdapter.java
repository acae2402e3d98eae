/*
 * Adapts KeywordBean entries to rows that each show one keyword in the tv_ers_money view. A row
 * and its ErsHolder tag are created only when getView receives no recycled view. A recycled row
 * gets its holder back from the tag and has only its text replaced.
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
import com.jaldezo.yungou.bean.KeywordBean;

import java.util.List;

public class ErsAdapter extends BaseAdapter {

    private List<KeywordBean> items;
    private Context mContext;
    public IntentHandler callback;

    public ErsAdapter(List<KeywordBean> e, Context context, IntentHandler call) {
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
        // Positions double as ids, so an id is not tied to a keyword once the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ErsHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // With a null parent, layout_ attributes on the row root are not applied.
            convertView = inflater.inflate(R.layout.personal_ers_item, null);
            holder = new ErsHolder(this);
            holder.moneyView = (TextView) convertView.findViewById(R.id.tv_ers_money);
            convertView.setTag(holder);
        } else {
            holder = (ErsHolder) convertView.getTag();
        }

        KeywordBean member = items.get(position);
        holder.moneyView.setText(member.keyword);

        return convertView;
    }

}
