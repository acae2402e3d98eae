/*
 * Feeds a CycleViewPager's prebuilt ImageViews to a ViewPager, one page per view, and sends clicks
 * back to the pager's listener. Pages are added to and removed from the container directly.
 * Because every item reports POSITION_NONE, notifyDataSetChanged rebuilds all the pages.
 */
package com.jaldezo.yungou.util;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 图片轮播
 *
 */
class BannerPagerAdapter extends PagerAdapter {

    final CycleViewPager cycleViewPager;

    BannerPagerAdapter(CycleViewPager cycleViewPager) {
        this.cycleViewPager = cycleViewPager;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createItemView(container, position);
    }

    @Override
    public int getCount() {
        return cycleViewPager.imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page object is the ImageView itself, as returned by createItemView.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public View createItemView(ViewGroup container, final int position) {
        ImageView imageView = cycleViewPager.imageViews.get(position);
        // The click listener is attached only if the pager already has one when the page is
        // created. A listener set later reaches a page only after that page is instantiated again.
        if (cycleViewPager.listener != null)
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Uses currentPosition at click time, not this page's position. In loop mode the
                    // banner is taken at currentPosition - 1, past the copy of the last one.
                    cycleViewPager.listener.onBannerClick(cycleViewPager.banners.get(cycleViewPager.isLoop() ? cycleViewPager.currentPosition - 1 : cycleViewPager.currentPosition), cycleViewPager.currentPosition, arg0);
                }
            });
        container.addView(imageView);
        return imageView;
    }

    // 重写方法使更新view生效
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
