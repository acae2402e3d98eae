/*
 * A ViewPager whose swipe paging can be switched off at run time; while scrollable is false it
 * never intercepts touch events, so its child views keep receiving them.
 */
package com.jaldezo.yungou.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以设置是否可以拖动的viewpager
 */
public class BaseViewPager extends ViewPager {
    private boolean scrollable = true;

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled, super is not called at all, so no interception happens.
        return scrollable && super.onInterceptTouchEvent(event);
    }
}
