/*
 * Forwards footer clicks to the adapter's footerClickListener, which is read at click time and
 * skipped when unset.
 */
package com.jaldezo.yungou.ui.adapter;

import android.view.View;

class NewestFooterClickListener implements View.OnClickListener {

    final NewestAdapter outer;

    NewestFooterClickListener(NewestAdapter adapter) {
        this.outer = adapter;
    }

    @Override
    public void onClick(View v) {
        if(this.outer.footerClickListener != null)
            this.outer.footerClickListener.onClick(v);
    }
}
