/*
 * Caches the text and background views of one AccountsAdapter row so recycled rows skip lookups.
 */
package com.jaldezo.yungou.ui.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

public class AccountsHolder {
    public TextView messageView;
    LinearLayout bgLayout;

    final AccountsAdapter outer;

    public AccountsHolder(AccountsAdapter adapter) {
        this.outer = adapter;
    }
}
