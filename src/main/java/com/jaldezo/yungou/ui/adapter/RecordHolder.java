/*
 * Holds a RecordAdapter row's total text and background layout, plus the adapter that created it.
 */
package com.jaldezo.yungou.ui.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

public class RecordHolder {
    public TextView totalView;
    LinearLayout bgLayout;

    final RecordAdapter outer;

    public RecordHolder(RecordAdapter adapter) {
        this.outer = adapter;
    }
}
