/*
 * A ViewPager that can lock out user paging. While locked it holds a fake drag, stops intercepting
 * touches and refuses arrow-key scrolling. Exceptions thrown by the base touch handling are
 * swallowed, and the event is reported as unhandled.
 */
package com.jaldezo.yungou.ui.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 修复机制
 */
public class ViewPagerCompat extends ViewPager {
    private boolean viewTouchLocked = false;

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewTouchMode(boolean enable) {
        // A fake drag starts only if none is running and ends only if one is, so repeating the
        // same value changes nothing.
        if (enable && !isFakeDragging()) {
            beginFakeDrag();
        } else if (!enable && isFakeDragging()) {
            endFakeDrag();
        }
        viewTouchLocked = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return viewTouchLocked ? false : super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        try {
            ret = super.onTouchEvent(event);
        } catch (Exception e) {
        }
        return ret;
    }

    @Override
    public boolean arrowScroll(int direction) {
        // Only left and right focus moves reach the base class. Any other direction, or any
        // direction while locked, returns false without scrolling.
        if (viewTouchLocked || !(direction == FOCUS_LEFT || direction == FOCUS_RIGHT)) {
            return false;
        }
        return super.arrowScroll(direction);
    }
}
