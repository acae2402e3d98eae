/*
 * Watches drags on a ScrollView and, when a drag ends with the content scrolled to its bottom,
 * shows a loading text in the footer and asks the fragment to load more goods for its current
 * type.
 */
package com.jaldezo.yungou.ui.fragment.main;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.jaldezo.yungou.R;

/**
 * 加载更多等功能的触摸监听
 */
class LoadMoreTouchListener implements View.OnTouchListener {
    /**
     * Holds the shared state this listener reads and resets: the drag counter index, footerText,
     * type and loadMoreGoods.
     */
    final LndianaFragment fragment;

    LoadMoreTouchListener(LndianaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                fragment.index++; //index自增
                break;
        }
        // index above 0 means at least one move came before this release, so a plain tap never
        // starts a load.
        if (event.getAction() == MotionEvent.ACTION_UP && fragment.index > 0) {
            fragment.index = 0; //重置为0
            ScrollView scrollView = (ScrollView) v;
            View view = scrollView.getChildAt(0);
            // For example, a child 2000 tall, scrolled to 1200 in a view 800 high gives 2000 <=
            // 2000, so the bottom is reached.
            if (view.getMeasuredHeight() <= scrollView.getScrollY() + scrollView
                    .getHeight()) {
                fragment.footerText.setText(fragment.getResources().getText(R.string.general_load));
                fragment.loadMoreGoods(fragment.type);
            }
        }
        // Returning false leaves the event to the ScrollView, so it still scrolls.
        return false;
    }
}
