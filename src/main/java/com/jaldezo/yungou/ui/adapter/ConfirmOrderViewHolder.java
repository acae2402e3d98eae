/*
 * Caches the two text views of a confirm-order row for reuse by ConfirmOrderAdapter.getView.
 */
package com.jaldezo.yungou.ui.adapter;

import android.widget.TextView;

public class ConfirmOrderViewHolder {

    public TextView nameText, numberText;
    final ConfirmOrderAdapter adapter;

    public ConfirmOrderViewHolder(ConfirmOrderAdapter confirmOrderAdapter) {
        adapter = confirmOrderAdapter;
    }
}
