/*
 * Turns a drag that ends at the bottom of the fragment's ScrollView into a load of more records.
 * Each ACTION_MOVE raises fragment.index. An ACTION_UP after at least one move resets the counter
 * and checks whether the child's measured height fits within scrollY plus the view height. It
 * returns false so the ScrollView still handles the touch.
 */
package com.jaldezo.yungou.ui.fragment.detailed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.util.Logger;

class TouchLoadListener implements View.OnTouchListener {
    private final CommodityFragment fragment;


    TouchLoadListener(CommodityFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
        case MotionEvent.ACTION_MOVE:
            fragment.index++;
            break;
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_UP && fragment.index > 0) {
            fragment.index = 0;
            int scrollY = view.getScrollY();
            int height = view.getHeight();
            int scrollViewMeasuredHeight = ((ScrollView) view).getChildAt(0).getMeasuredHeight();
            // Example: with a 2000 px child, an 800 px view and scrollY of 1200, 2000 ≤ 2000, so
            // the view counts as scrolled to the bottom.
            if (scrollViewMeasuredHeight <= scrollY + height) {
                if (fragment.timesLayout.getVisibility() == View.VISIBLE) {
                    fragment.footText.setText(fragment.getResources().getText(R.string.general_load));
                    //加载更多时执行的方法
                    fragment.loadMoreRecords();
                } else {
                    Logger.e("正在隐藏");
                }
            }
        }
        return false;
    }
}
