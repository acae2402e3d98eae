/*
 * Binds a list of OrderUserBean records to ListView rows, one row per record in list order, each
 * showing an avatar, a nickname, a count, a registration IP and a payment time. getView reuses
 * recycled rows through a CommodityDetailViewHolder stored in the view tag, then refills that
 * holder from the record at the requested position. Tapping a row's personal area marks the chosen
 * user as "other" in PreferenceStore and opens PersonalCenterActivity, passing the name, uid and
 * avatar URL as extras.
 */
package com.jaldezo.yungou.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.OrderUserBean;
import com.jaldezo.yungou.mode.IntentHandler;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.PersonalCenterActivity;
import com.jaldezo.yungou.util.DateFormatter;
import com.jaldezo.yungou.util.MaskedImage;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.List;

public class CommodityDetailAdapter extends BaseAdapter {
    Context mContext;
    public IntentHandler listener;
    /**
     * The list is held by reference and not copied, so the row count and row contents follow any
     * change the caller makes to it.
     */
    public List<OrderUserBean> items;

    public CommodityDetailAdapter(List<OrderUserBean> items, Context mContext, IntentHandler listener) {
        this.mContext = mContext;
        this.listener = listener;
        this.items = items;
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
        // The position is returned as the id, so an id belongs to a slot in the list and not to a
        // particular record.
        return i;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommodityDetailViewHolder holder;
        // Inflation and the findViewById lookups run only for a new row; a recycled row gets its
        // views back from the holder in its tag.
        if (convertView == null) {
            holder = new CommodityDetailViewHolder(this);
            convertView = LayoutInflater.from(mContext).inflate(R.layout.commodity_detailed_list_item, null);
            holder.picture = (MaskedImage) convertView.findViewById(R.id.mi_commodity_pic);
            holder.userNameText = (TextView) convertView.findViewById(R.id.tv_commodity_user_name);
            holder.countText = (TextView) convertView.findViewById(R.id.tv_commodity_count);
            holder.ipText = (TextView) convertView.findViewById(R.id.tv_commodity_user_ip);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_commodity_time);
            holder.personalLayout = (RelativeLayout) convertView.findViewById(R.id.rl_com_personal);
            convertView.setTag(holder);
        } else {
            holder = (CommodityDetailViewHolder) convertView.getTag();
        }
        // Declared final so the click listener below can capture the record for this position.
        final OrderUserBean orderUser = items.get(position);
        String user_face = orderUser.user_face;
        // A null user_face throws here. An empty one shows the watch drawable directly. Any other
        // value is loaded by Volley's ImageLoader, which shows the same drawable while loading and
        // again on error.
        if (!user_face.equals("")) {
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.picture, R.drawable.watch, R.drawable.watch);
            RequestManager.getInstance().getImageLoader().get(user_face, listener);
        } else {
            holder.picture.setImageResource(R.drawable.watch);
        }
        holder.userNameText.setText(orderUser.nick_name);
        // The count and the IP are inserted into string resources, so the surrounding wording
        // comes from the resource file.
        holder.countText.setText(mContext.getString(R.string.commodity_detail_period_count, orderUser.count));
        holder.ipText.setText(mContext.getString(R.string.commodity_win_address, orderUser.reg_ip));
        DateFormatter dateFormatter = new DateFormatter();
        // pay_time is parsed as a millisecond timestamp and divided down to seconds, for example
        // 1500000000000 becomes 1500000000; a non-numeric value throws NumberFormatException.
        holder.timeText.setText(dateFormatter.formatShortTime(Long.valueOf(orderUser.pay_time) / 1000));

        // A new listener is set on every bind, so a recycled row opens the user now shown at its
        // position and not the user it showed before.
        holder.personalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both preference writes happen before startActivity, so they are already stored
                // when PersonalCenterActivity is created.
                PreferenceStore.getInstance(mContext).setPersonalOrOther("other");
                PreferenceStore.getInstance(mContext).setOtherUserId(orderUser.uid);
                Intent intent = new Intent(mContext, PersonalCenterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("name", orderUser.nick_name);
                bundle.putString("uid", orderUser.uid);
                bundle.putString("user_img", orderUser.user_face);
                intent.putExtras(bundle);
                mContext.startActivity(intent);

            }
        });
        return convertView;
    }
}
