/*
 * Adapts CategoryBean entries to list rows that show each categoryName on a striped background.
 * getView inflates a row only when no recycled view is offered and caches its views in an
 * AccountsHolder stored as the row's tag. Otherwise it rebinds the recycled row through that tag.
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
import com.jaldezo.yungou.bean.CategoryBean;

import java.util.List;

public class AccountsAdapter extends BaseAdapter {

    private List<CategoryBean> items;
    private Context mContext;
    public IntentHandler callback;

    public AccountsAdapter(List<CategoryBean> e, Context context, IntentHandler call) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountsHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflating with a null parent means the layout_ attributes on the item's root are not
            // applied.
            convertView = inflater.inflate(R.layout.personal_experssive_item, null);
            holder = new AccountsHolder(this);
            holder.messageView = (TextView) convertView.findViewById(R.id.tv_accounts_messge);
            holder.bgLayout = (LinearLayout) convertView.findViewById(R.id.ll_accounts_bg);
            convertView.setTag(holder);
        } else {
            holder = (AccountsHolder) convertView.getTag();
        }

        CategoryBean member = items.get(position);
        holder.messageView.setText(member.categoryName);
        // Stripes by parity: positions 0, 2, 4 get personal_experssive_record_two and positions 1,
        // 3, 5 the other color. Both branches set a color, so a recycled row never keeps a stale
        // stripe.
        if(position%2 == 0){
            holder.bgLayout.setBackgroundResource(R.color.personal_experssive_record_two);
        } else {
            holder.bgLayout.setBackgroundResource(R.color.personal_experssive_record);
        }
        return convertView;
    }

}
