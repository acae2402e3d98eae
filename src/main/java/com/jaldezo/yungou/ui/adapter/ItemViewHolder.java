package com.jaldezo.yungou.ui.adapter;

import android.widget.TextView;

/**
 * Caches the one text view of a SwitchAdapter row.
 */
public class ItemViewHolder {
    public TextView label;

    /**
     * The adapter this row belongs to, fixed at construction.
     */
    final SwitchAdapter outer;

    public ItemViewHolder(SwitchAdapter adapter) {
        this.outer = adapter;
    }
}
