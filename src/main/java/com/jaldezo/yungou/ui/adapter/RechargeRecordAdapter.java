/*
 * Adapts a list of ProductBean recharge records to rows, one record per row, reusing each row's
 * views through a RechargeHolder kept in the view tag. Each row shows plat_form, the price placed
 * into the recharge_record_price string, pay_time formatted by DateFormatter, and pay_status as
 * sent.
 */
package com.jaldezo.yungou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.ProductBean;
import com.jaldezo.yungou.mode.IntentHandler;
import com.jaldezo.yungou.util.DateFormatter;

import java.util.List;

/**
 * 充值记录: each row shows the platform, the amount, the pay time and the pay status.
 */
public class RechargeRecordAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the caller's later changes show after notifyDataSetChanged; a null
	 * list makes getCount throw.
	 */
	private List<ProductBean> items;
	Context mContext;
	public IntentHandler listener;

	public RechargeRecordAdapter(List<ProductBean> list, Context mContext, IntentHandler listener) {
		super();
		this.items = list;
		this.mContext = mContext;
		this.listener = listener;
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
	public View getView(int position, View view, ViewGroup parent) {
		RechargeHolder holder;
		// A fresh row finds its four text views once and stores them in the tag; a recycled row
		// takes them back from the tag.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.recharge_record_item, null);
			holder = new RechargeHolder();
			holder.titleText = (TextView) view.findViewById(R.id.tv_recharge_record_title);
			holder.priceText = (TextView) view.findViewById(R.id.tv_recharge_record_price);
			holder.timeText = (TextView) view.findViewById(R.id.tv_recharge_record_time);
			holder.statusText = (TextView) view.findViewById(R.id.tv_recharge_record_status);
			view.setTag(holder);
		} else {
			holder = (RechargeHolder) view.getTag();
		}

		// Fields are shown as they arrive, except pay_time, which must be numeric text because
		// Long.valueOf throws NumberFormatException on null or non-digits.
		ProductBean record = items.get(position);
		holder.titleText.setText(record.plat_form);
		// price is passed as the format argument of recharge_record_price, so the string resource
		// sets the text around it.
		holder.priceText.setText(mContext.getString(R.string.recharge_record_price, record.price));
		// pay_time comes in seconds, as every time the API sends unless it says otherwise
		holder.timeText.setText(new DateFormatter().formatFullTime(Long.valueOf(record.pay_time)));
		holder.statusText.setText(record.pay_status);
		return view;
	}

	static class RechargeHolder {
		TextView titleText;
		TextView priceText;
		TextView timeText;
		TextView statusText;
	}
}
