/*
 * Caches a grid cell's single number view so a recycled cell is rebound without looking it up
 * again.
 */
package com.jaldezo.yungou.ui.adapter;

import android.widget.TextView;

/**
 * Desc：GridView holder
 */
public class GridViewHolder {
    public TextView numberView;

    final LndianaGridAdapter owner;

    public GridViewHolder(LndianaGridAdapter owner) {
        this.owner = owner;
    }
}
