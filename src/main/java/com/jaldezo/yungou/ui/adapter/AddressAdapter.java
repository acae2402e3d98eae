/*
 * Binds a list of Address records to rows of the address_list_item layout. getView inflates a row
 * only when no recycled view is passed, caches its views in an AddressViewHolder stored as the
 * view's tag, and then fills in the name, the phone and the four address parts. The row whose type
 * is "1" gets a visible default label and a highlighted background. The list is held by reference,
 * so changes to it appear once the owning view is refreshed.
 */
package com.jaldezo.yungou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.mode.IntentHandler;
import com.jaldezo.yungou.bean.Address;
import com.jaldezo.yungou.util.Logger;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
	private	Context mContext;
	/**
	 * The caller's list, used directly; getCount, getItem and getView all index into it.
	 */
	private List<Address> items;
	public  IntentHandler listener;

	public AddressAdapter(List<Address> list, Context mContext,
			IntentHandler listener) {//填充数据用
		super();
		this.items = list;
		this.mContext = mContext;
		this.listener = listener;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids change if the list is reordered.
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		AddressViewHolder holder = null;
		if(view==null){//item的布局
			view = LayoutInflater.from(mContext). inflate(R.layout.address_list_item, null);
			holder = new AddressViewHolder(this);
			holder.nameText = (TextView) view.findViewById(R.id.tv_address_list_name);
			holder.phoneText  =(TextView) view.findViewById(R.id.tv_address_list_phone);
			holder.defaultText = (TextView) view.findViewById(R.id.tv_address_list_default);
			holder.provinceText = (TextView) view.findViewById(R.id.tv_address_list_province);
			holder.cityText = (TextView) view.findViewById(R.id.tv_address_list_city);
			holder.areaText = (TextView) view.findViewById(R.id.tv_address_list_region);
			holder.addressText = (TextView) view.findViewById(R.id.tv_address_list_detailregion);
			holder.rootLayout = (RelativeLayout) view.findViewById(R.id.rl_address_list_all);
			view.setTag(holder);
		}else{
			 // A recycled view is one this adapter inflated, so its tag holds the holder set in
			 // the branch above.
			 holder  = (AddressViewHolder)view.getTag();
		}
		
		Logger.e("   " + items.size() + "  " + items.get(position).name);
		
		//值
		Address bean = items.get(position);
		holder.nameText.setText(bean.name);
		holder.phoneText.setText(bean.phone);
		// type must be non-null. Both branches set visibility and background, which clears what a
		// recycled row showed for its previous address.
		if (bean.type.equals("1")) {
			holder.defaultText.setVisibility(View.VISIBLE);
			holder.rootLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_basetitle));
		} else {
			holder.defaultText.setVisibility(View.GONE);
			holder.rootLayout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
		}
		Logger.e("地址 "+bean.provice + "  " + bean.city+"  "+ bean.area+" "+ bean.address);
		holder.provinceText.setText(bean.provice);
		holder.cityText.setText(bean.city);
		holder.areaText.setText(bean.area);
		holder.addressText.setText(bean.address);
		return view;
	}

}
