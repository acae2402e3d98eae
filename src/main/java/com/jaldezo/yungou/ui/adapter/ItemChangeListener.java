/*
 * Callback from DetailedListAdapter: type "1" reports a new quantity, "2" a selection toggle.
 */
package com.jaldezo.yungou.ui.adapter;

public interface ItemChangeListener {
	public void onItemChanged(int goodsNum, int position, String type, boolean checked);
}
