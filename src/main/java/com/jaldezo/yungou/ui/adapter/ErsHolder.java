/*
 * Holds the single text view an ErsAdapter row rebinds, and its adapter.
 */
package com.jaldezo.yungou.ui.adapter;

import android.widget.TextView;

public class ErsHolder {
    public TextView moneyView;

    final ErsAdapter outer;

    public ErsHolder(ErsAdapter adapter) {
        this.outer = adapter;
    }
}
