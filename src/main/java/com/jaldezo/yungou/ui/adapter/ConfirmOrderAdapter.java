/*
 * Shows each NameBean as a confirm-order row with its name and a number line built from a string
 * resource. Rows are recycled through a ConfirmOrderViewHolder kept in the view tag, and the
 * number line is colored with a span before it is set.
 */
package com.jaldezo.yungou.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.NameBean;
import com.jaldezo.yungou.mode.IntentHandler;

import java.util.List;

public class ConfirmOrderAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, so the rows follow whatever the caller puts in this list.
     */
    private List<NameBean> commodities;
    public IntentHandler listener;

    public ConfirmOrderAdapter(List<NameBean> commodities, Context mContext, IntentHandler listener) {
        this.commodities = commodities;
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return commodities.size();
    }

    @Override
    public Object getItem(int i) {
        return commodities.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids are not tied to particular records.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConfirmOrderViewHolder viewHolder;
        // Only a new row is inflated and looked up; a recycled row reads its holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.confirm_order_item, null);
            viewHolder = new ConfirmOrderViewHolder(this);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_confirm_name);
            viewHolder.numberText = (TextView) convertView.findViewById(R.id.tv_confirm_number);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ConfirmOrderViewHolder) convertView.getTag();
        }
        NameBean nameBean = commodities.get(position);
        viewHolder.nameText.setText(nameBean.name);

        // The format string puts num at the end, so only its last two characters keep the
        // default color.
        String s = mContext.getString(R.string.commodity_win_number, nameBean.num);
        // The span end is ss - 2, so the formatted text must be at least two characters long. With
        // 12 characters, the span covers indexes 0 to 9, and indexes 10 and 11 stay uncolored.
        int ss = s.length();
        SpannableString spanText = new SpannableString(s);
        // The color is looked up on every bind, from the color resource gray_font.
        int color = mContext.getResources().getColor(R.color.gray_font);
        // gray out everything except the last two characters
        spanText.setSpan(new ForegroundColorSpan(color), 0, ss - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.numberText.setText(spanText);

        return convertView;
    }

}
