/*
 * Holds the views of one cart row so DetailedListAdapter can reuse a recycled row through its tag,
 * keeping a back-reference to the adapter that created it.
 */
package com.jaldezo.yungou.ui.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldezo.yungou.view.CartModifyView;

public class DetailedViewHolder {

	/**商品名称**/
	public TextView nameView;
	/**
	 * Visible only when the entry's deposerType is "2".
	 */
	public ImageView tenImageView;
	/**商品图片路径**/
	public ImageView picView;
	/**参与人次**/
	public TextView passengersView;
	/**剩余份数**/
	public TextView surplusView;
	/**选中按钮**/
	public CheckBox checkBox;
	/**整个Item**/
	public RelativeLayout itemLayout;
	
	/**
	 * Quantity stepper whose bounds come from minTimes and remainNum.
	 */
	public CartModifyView modifyView;

	final DetailedListAdapter adapter;

	public DetailedViewHolder(DetailedListAdapter adapter) {
		this.adapter = adapter;
	}
}
