/*
 * Caches one detail row's three text views, found once at inflation and reused whenever the row is
 * recycled.
 */
package com.jaldezo.yungou.ui.adapter;

import android.widget.TextView;

public class DetailViewHolder {
    public TextView rideView;
    public TextView timesView;
    public TextView handleView;

    final LndianaDetailAdapter owner;
    public DetailViewHolder(LndianaDetailAdapter owner){
        this.owner=owner;
    }
}
