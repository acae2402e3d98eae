package com.jaldezo.yungou.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left until the draw as mm:ss, driven by a CountdownTimer. Tells the registered
 * listener when the time is up.
 */
public class CountdownView extends TextView {

	private static final long TICK_INTERVAL = 1000;

	private CountdownTimer timer;
	private CountdownListener countdownListener;

	public CountdownView(Context context) {
		super(context);
	}

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountdownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCountdownListener(CountdownListener listener) {
		countdownListener = listener;
	}

	/**
	 * Shows and counts down the given time; a running countdown is replaced.
	 */
	public void setCountdown(long millis) {
		start(millis);
	}

	/**
	 * Starts counting down from millis, replacing any running countdown (rows are reused).
	 */
	public void start(long millis) {
		stop();
		// Negative input shows 00:00 at once; the timer itself still gets the raw value.
		showTime(Math.max(millis, 0));
		timer = new CountdownTimer(millis, TICK_INTERVAL) {
			@Override
			public void onTick(long millisUntilFinished) {
				showTime(millisUntilFinished);
			}

			@Override
			public void onFinish() {
				showTime(0);
				if (countdownListener != null) {
					countdownListener.onFinish(CountdownView.this);
				}
			}
		};
		timer.start();
	}

	public void stop() {
		if (timer != null) {
			timer.stop();
			timer = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A detached view stops its timer; a reattached one stays frozen until started again.
		stop();
	}

	private void showTime(long millis) {
		// Rounds up, so a part second still counts: 1001 ms shows 00:02 and 0 ms shows 00:00.
		// Minutes are not capped, so 3600000 ms shows 60:00.
		long seconds = (millis + 999) / 1000;
		setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
	}
}
