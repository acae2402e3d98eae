/*
 * Shows banner image pages with one indicator dot per banner, optionally wrapping around and
 * advancing on a timer. Loop mode must be chosen before setData: in loop mode only size minus two
 * dots are made and the start index shifts by one, because the first and last pages act as edge
 * copies. onPageSelected maps each edge copy to the real page at the other end, and when scrolling
 * settles the pager jumps there without animation. Auto play posts autoScrollTask on handler,
 * which sends either a scroll or a re-queue message depending on lastTouchTime.
 */
package com.jaldezo.yungou.util;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.Banner;

import java.util.ArrayList;
import java.util.List;

public class CycleViewPager extends Fragment implements
        OnPageChangeListener {
    BaseViewPager viewPager;
    private ImageView[] indicators;
    private LinearLayout indicatorLayout;
    private FrameLayout contentLayout;
    private BaseViewPager parentPager;
    private BannerPagerAdapter adapter;
    List<ImageView> imageViews;
    List<Banner> banners;
    BannerClickListener listener;

    AutoScrollHandler handler;
    /**
     * Milliseconds between automatic page turns; also the delay used when the task is re-queued.
     */
    int time = 8000;
    int currentPosition = 0;
    boolean dragging = false;
    private boolean loop = false;
    boolean autoPlay = false;
    /**
     * Set on each automatic turn and whenever scrolling settles, so a manual swipe postpones the
     * next automatic turn.
     */
    long lastTouchTime = 0L;
    int scrollMessage = 100;
    int checkMessage = 101;

    public CycleViewPager() {
        imageViews = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_cycle_viewpager_contet, null);
        viewPager = (BaseViewPager) view.findViewById(R.id.viewPager);
        indicatorLayout = (LinearLayout) view
                .findViewById(R.id.layout_viewpager_indicator);

        contentLayout = (FrameLayout) view.findViewById(R.id.layout_viewager_content);

        // handler is created only here, so setAutoPlay, which posts on it, may only be called
        // after the view exists.
        handler = new AutoScrollHandler(getActivity()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int lastPostion;
                // With no images both messages are ignored and nothing is reposted, so auto play
                // stops.
                if (msg.what == scrollMessage && imageViews.size() != 0) {
                    if (!dragging) {
                        lastPostion = imageViews.size() + 1;
                        // Example in loop mode with five pages: from currentPosition 3 this
                        // targets page 4, the edge copy, which onPageSelected maps back to page 1.
                        int position = (currentPosition + 1) % imageViews.size();
                        viewPager.setCurrentItem(position, true);
                        if (position == lastPostion) {
                            viewPager.setCurrentItem(1, false);
                        }
                    }
                    lastTouchTime = System.currentTimeMillis();
                    // Removing before posting keeps at most one pending task.
                    handler.removeCallbacks(autoScrollTask);
                    handler.postDelayed(autoScrollTask, time);
                } else if (msg.what == checkMessage && imageViews.size() != 0) {
                    handler.removeCallbacks(autoScrollTask);
                    handler.postDelayed(autoScrollTask, time);
                }
            }
        };

        return view;
    }

    public void setData(List<ImageView> imageViews, List<Banner> banners,
                        BannerClickListener listener) {
        setDataAtIndex(imageViews, banners, listener, 0);
    }

    public void setDataAtIndex(List<ImageView> imageViews,
                               List<Banner> banners, BannerClickListener listener, int index) {
        this.listener = listener;
        this.banners = banners;
        // The internal list is cleared and refilled element by element, so later changes to the
        // caller's list do not affect it.
        this.imageViews.clear();

        // 图片为空
        if (imageViews.size() == 0) {
            // With no images only the content is hidden; adapter, indicators and listener keep
            // their earlier state.
            contentLayout.setVisibility(View.GONE);
        } else {
            for (ImageView image : imageViews) {
                this.imageViews.add(image);
            }

            int size = imageViews.size();
            indicators = new ImageView[size];
            if (loop){
                // Example: five views for three banners give three dots.
                indicators = new ImageView[size - 2];
            }
            indicatorLayout.removeAllViews();
            for (int i = 0; i < indicators.length; i++) {
                View layout = LayoutInflater.from(getActivity()).inflate(
                        R.layout.view_cycle_viewpager_indicator, null);
                indicators[i] = (ImageView) layout
                        .findViewById(R.id.image_indicator);
                indicatorLayout.addView(layout);
            }
            adapter = new BannerPagerAdapter(this);
            // Dot 0 is highlighted up front; onPageSelected corrects it once a page is selected.
            updateIndicators(0);
            viewPager.setOffscreenPageLimit(3);
            viewPager.setOnPageChangeListener(this);
            viewPager.setAdapter(adapter);
            // 默认加载位置,循环模式多增加一张
            if (index < 0 || index >= imageViews.size()) {
                index = 0;
            }
            if (loop) {
                index = index + 1;
            }
            viewPager.setCurrentItem(index);
        }
    }

    public void layoutIndicator() {
        RelativeLayout.LayoutParams layoutParams
                = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These rules take effect only when the indicator row's parent is a RelativeLayout.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indicatorLayout.setLayoutParams(layoutParams);
    }

    public void setLoop(boolean loop) {

        this.loop = loop;
    }

    public boolean isLoop() {

        return loop;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Turning auto play on also forces loop mode, even if data was already set without it.
        if (autoPlay) {
            this.loop = true;
            handler.postDelayed(autoScrollTask, time);
        }
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // While dragging is true, scroll messages do not turn the page but still re-queue the
        // task.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            dragging = true;
        } else {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (parentPager != null) {
                    parentPager.setScrollable(true);
                }
                lastTouchTime = System.currentTimeMillis();
                // Jumps without animation to currentPosition, which onPageSelected has already
                // moved off an edge copy, making the wrap seamless.
                viewPager.setCurrentItem(currentPosition, false);
            }
            dragging = false;
        }

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Example in loop mode with five pages: selecting 0 gives currentPosition 3 and dot 2;
        // selecting 4 gives currentPosition 1 and dot 0.
        int lastPostion = imageViews.size() - 1;
        currentPosition = position;
        if (loop) {
            if (currentPosition == 0) {
                currentPosition = lastPostion - 1;
            } else {
                if (currentPosition == lastPostion) {
                    currentPosition = 1;
                }
            }
            position = currentPosition - 1;
        }
        updateIndicators(position);
    }

    private void updateIndicators(int selectedPosition) {
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setBackgroundResource(R.drawable.icon_point);
        }
        // An index at or beyond the dot count leaves every dot unhighlighted.
        if (indicators.length>selectedPosition){
            indicators[selectedPosition].setBackgroundResource(R.drawable.icon_point_pre);
        }
    }

    /**
     * Example with time 8000: if more than 7500 ms have passed since lastTouchTime a scroll
     * message is sent; after a swipe 3000 ms ago a check message instead re-posts the task for
     * another full interval.
     */
    final Runnable autoScrollTask = new Runnable() {

        @Override
        public void run() {
            // Stops quietly when the activity is gone or auto play is off; nothing is reposted, so
            // the cycle ends.
            if (getActivity() == null || getActivity().isFinishing()
                    || !autoPlay) {
                return;
            }

            // 当系统时间-最后一次触碰时间>时间间隔时，开始滚动，否则重新加入队列
            if (System.currentTimeMillis() - lastTouchTime > time - 500) {
                // 发送滚动命令
                handler.sendEmptyMessage(scrollMessage);
            } else {
                // 发送重新加入队列命令
                handler.sendEmptyMessage(checkMessage);
            }

        }
    };
}
