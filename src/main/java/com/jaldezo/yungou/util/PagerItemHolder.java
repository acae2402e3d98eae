/*
 * Builds a pager page view and binds the item at a position to it.
 */
package com.jaldezo.yungou.util;

import android.content.Context;
import android.view.View;

public interface PagerItemHolder<T> {

    public View createView(Context context);

    public void bindView(Context context, int position, T items);
}
