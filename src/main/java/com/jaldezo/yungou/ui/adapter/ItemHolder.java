/*
 * Holds the icon, title and subtitle views of one row, together with the ActivityAdapter that
 * created it.
 */
package com.jaldezo.yungou.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class ItemHolder {
	public ImageView iconView;
    public TextView titleText;
    public TextView subtitleText;
    final ActivityAdapter adapter;
    public ItemHolder(ActivityAdapter adapter) {
        this.adapter = adapter;
    }
}
