/*
 * Holds the one text view an EdsAdapter row rebinds, plus its owning adapter.
 */
package com.jaldezo.yungou.ui.adapter;

import android.widget.TextView;

public class EdsHolder {
    public TextView moneyView;

    final EdsAdapter outer;

    public EdsHolder(EdsAdapter adapter) {
        this.outer = adapter;
    }
}
