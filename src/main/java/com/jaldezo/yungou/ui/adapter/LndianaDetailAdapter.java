/*
 * Lists the orders of one period, one row per order, showing the order's num inside a formatted
 * string and its pay time, and opens LndianaNumberActivity for that order when its handle view is
 * tapped. getView inflates a row only when no recycled view is given; otherwise it reads back the
 * DetailViewHolder stored as the view's tag. The type and nper_id given to the constructor are
 * shared by every row and are passed on in the Intent extras, together with the tapped order's
 * order_id.
 */
package com.jaldezo.yungou.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.OrderBean;
import com.jaldezo.yungou.mode.IntentHandler;
import com.jaldezo.yungou.ui.LndianaNumberActivity;
import com.jaldezo.yungou.util.DateFormatter;

import java.util.List;

/**
 * Desc:图摇往期详情与号码
 */
public class LndianaDetailAdapter extends BaseAdapter {
    private List<OrderBean> items;
    Context mContext;
    public IntentHandler callback;
    /**
     * Must not be null, because the click handler calls equals on it; only "0" and "1" are
     * forwarded, and any other value sends no "type" extra at all.
     */
    String type;
    String nper_id;

    public LndianaDetailAdapter(List<OrderBean> orderBeans,Context context,IntentHandler callback,String type,String nper_id){
        this.items=orderBeans;
        this.mContext=context;
        this.callback=callback;
        this.type=type;
        this.nper_id=nper_id;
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
        DetailViewHolder holder;
        // A fresh row is inflated with a null parent and tagged with its holder, so later binds of
        // the same view skip the findViewById lookups.
        if (convertView == null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.lndiana_detail_item, null);
            holder=new DetailViewHolder(this);
            holder.rideView=(TextView) convertView.findViewById(R.id.tv_lndiana_ride);
            holder.timesView=(TextView) convertView.findViewById(R.id.tv_lndiana_times);
            holder.handleView=(TextView) convertView.findViewById(R.id.tv_lndiana_handle);
            convertView.setTag(holder);
        }else{
            holder=(DetailViewHolder)convertView.getTag();
        }
        final OrderBean orderBean= items.get(position);
        // A new listener is set on every bind, and it captures the final orderBean, so a recycled
        // row always opens the order now at its position.
        holder.handleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LndianaNumberActivity.class);
                Bundle bundle=new Bundle();
                if (type.equals("0")){//我的图摇
                    bundle.putString("type","0");
                }else if (type.equals("1")){//ta的图摇
                    bundle.putString("type","1");
                }
                bundle.putString("nper_id",nper_id);
                bundle.putString("order_id",orderBean.order_id);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        holder.rideView.setText(mContext.getString(R.string.personal_lndiana_detail_ride,orderBean.num));
        DateFormatter ft=new DateFormatter();
        // pay_time holds a time in milliseconds; it is divided by 1000 before formatting and
        // must parse as a long.
        holder.timesView.setText(ft.formatFullTime(Long.valueOf(orderBean.pay_time)/1000));
        return convertView;
    }
}
