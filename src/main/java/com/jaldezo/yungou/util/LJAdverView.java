package com.jaldezo.yungou.util;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.jaldezo.yungou.ui.adapter.WinnerNoticeAdapter;

/**
 * Vertical ticker of winner notices: shows one item at a time and, once started, slides the
 * next one up every few seconds, going round the adapter's items.
 */
public class LJAdverView extends LinearLayout {

	/**
	 * Milliseconds between flips.
	 */
	private static final int INTERVAL = 3000;
	/**
	 * Milliseconds the slide-in lasts.
	 */
	private static final int ANIM_DURATION = 500;

	private WinnerNoticeAdapter adapter;
	/** The item shown, and the next one waiting (hidden) below it. */
	private View currentView;
	private View nextView;
	/** Adapter position of currentView. */
	private int position;
	private boolean running;

	/**
	 * Bound to the looper of the thread that builds the view, so flips run on that thread.
	 */
	private final Handler handler = new Handler();

	private final Runnable flipTask = new Runnable() {
		@Override
		public void run() {
			flip();
			// Reposts itself, so the ticker keeps going until stop or a detach removes it.
			handler.postDelayed(this, INTERVAL);
		}
	};

	public LJAdverView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LJAdverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(WinnerNoticeAdapter adapter) {
		// Stops the ticker, so start must be called again after a new adapter is set.
		stop();
		removeAllViews();
		this.adapter = adapter;
		position = 0;
		currentView = null;
		nextView = null;
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		currentView = adapter.createView(this);
		adapter.bindView(currentView, adapter.getWinner(0));
		addItem(currentView);
		if (adapter.getCount() > 1) {
			nextView = adapter.createView(this);
			adapter.bindView(nextView, adapter.getWinner(1));
			// GONE keeps the waiting item from taking space under the shown one.
			nextView.setVisibility(GONE);
			addItem(nextView);
		}
	}

	/**
	 * Starts scrolling; with fewer than two items there is nothing to scroll.
	 */
	public void start() {
		if (running || nextView == null) {
			return;
		}
		running = true;
		handler.postDelayed(flipTask, INTERVAL);
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(flipTask);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes a ticker that was paused by leaving the window.
		if (running) {
			// Removing first leaves at most one flipTask pending.
			handler.removeCallbacks(flipTask);
			handler.postDelayed(flipTask, INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// running stays true here, so onAttachedToWindow resumes the ticker.
		handler.removeCallbacks(flipTask);
	}

	private void addItem(View item) {
		addView(item, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Hides the shown item and moves it below the next one, binds it to the item after that, and
	 * slides the new item up into place.
	 */
	private void flip() {
		View oldView = currentView;
		currentView = nextView;
		nextView = oldView;
		// Wraps round. With 3 items, position 2 becomes 0.
		position = (position + 1) % adapter.getCount();
		// Removing and re-adding the view makes it the last child, below currentView.
		removeView(oldView);
		// Binds the item after the new current one. With 3 items and position 2, that is item 0.
		adapter.bindView(oldView, adapter.getWinner((position + 1) % adapter.getCount()));
		oldView.setVisibility(GONE);
		addItem(oldView);
		currentView.setVisibility(VISIBLE);
		// Slides from one own height below up to the view's place.
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(ANIM_DURATION);
		currentView.startAnimation(in);
	}
}
