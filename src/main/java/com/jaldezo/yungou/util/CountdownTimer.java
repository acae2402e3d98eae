package com.jaldezo.yungou.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Handler-driven countdown calling onTick every countdownInterval until finishTime. The handler
 * binds to the constructing thread's Looper.
 */
public abstract class CountdownTimer {
    /**
     * Countdown length in millis, padded when the interval exceeds one second.
     */
    private final long startTime;
    long finishTime;
    final long countdownInterval;

    boolean stopped = false;
    boolean cancelled = false;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountdownTimer(long millisInFuture, long countDownInterval) {
        // Intervals over one second add 15 ms, e.g. 60000 with a 2000 interval runs 60015.
        this.startTime = countDownInterval > 1000 ? millisInFuture + 15 : millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    private synchronized CountdownTimer schedule(long millisInFuture) {
        stopped = false;
        // Zero or negative length calls onFinish at once, with no tick.
        if (millisInFuture <= 0) {
            onFinish();
        } else {
            finishTime = SystemClock.elapsedRealtime() + millisInFuture;
            mHandler.sendMessage(mHandler.obtainMessage(1));
        }
        return this;
    }

    public final synchronized void start() {
        schedule(startTime);
    }

    public final synchronized void stop() {
        stopped = true;
        mHandler.removeMessages(1);
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CountdownTimer.this) {
                // stop() removes queued messages; the flag also drops one already being
                // dispatched.
                if (stopped || cancelled) {
                    return;
                }

                final long millisLeft = finishTime - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // Measured from the tick start so time spent in onTick does not add drift.
                    // Missed intervals are skipped: with interval 1000 and onTick taking 2300,
                    // delay -1300 becomes 700.
                    long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();

                    while (delay < 0) delay += countdownInterval;

                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    };
}
