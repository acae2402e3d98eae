/*
 * Adapts ShareBean entries to rows whose one visible text is shareUrl formatted into the
 * detailed_balance string. getView inflates personal_record_item and a RecordHolder tag only when
 * no recycled view is offered. Otherwise it reuses the views held in the tag.
 */
package com.jaldezo.yungou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.mode.IntentHandler;
import com.jaldezo.yungou.bean.ShareBean;

import java.util.List;

public class RecordAdapter extends BaseAdapter {

    private List<ShareBean> items;
    private Context mContext;
    public IntentHandler callback;

    public RecordAdapter(List<ShareBean> e, Context context, IntentHandler call) {
        super();
        this.items = e;
        this.mContext = context;
        this.callback = call;
    }

    @Override
    public int getCount() {
        // An empty list gives zero rows; a null list throws here.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // The null parent leaves the row root's layout_ attributes unapplied.
            convertView = inflater.inflate(R.layout.personal_record_item, null);
            holder = new RecordHolder(this);
            holder.totalView = (TextView) convertView.findViewById(R.id.tv_record_total_money);
            holder.bgLayout = (LinearLayout) convertView.findViewById(R.id.ll_accounts_bg);
            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        ShareBean member = items.get(position);
        // getResources().getString with format arguments behaves like Context.getString, and
        // shareUrl fills the first format argument.
        holder.totalView.setText(mContext.getResources().getString(R.string.detailed_balance, member.shareUrl));

        return convertView;
    }

}
