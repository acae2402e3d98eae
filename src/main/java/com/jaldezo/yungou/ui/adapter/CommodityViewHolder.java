/*
 * Caches the views of one grid cell so CommodityGridAdapter can rebind a recycled view without
 * repeated lookups, keeping a reference to its owning adapter.
 */
package com.jaldezo.yungou.ui.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CommodityViewHolder {

	/** 商品图片路径 **/
	public ImageView picView;
	/**
	 * Shown only when the item's deposer_type is "2".
	 */
	public ImageView tenImageView;
	/** 商品名称 **/
	public TextView introView;
	/** 进度 **/
	public TextView scheduleView;
	/** 进度条 **/
	public ProgressBar progressBar;
	/** 加入购物车 **/
	public Button detailButton;
	
	public RelativeLayout layout;

	final CommodityGridAdapter adapter;

	public CommodityViewHolder(CommodityGridAdapter adapter) {
		this.adapter = adapter;
	}

}
