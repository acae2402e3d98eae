/*
 * A button that counts down once per second, showing the remaining seconds on a gray background.
 * When the count reaches zero it restores the accent background and original label, re-enables
 * itself and sets APP.codeTimerPage to 1. Call setTimes before start; the running flag decides
 * whether run posts itself again.
 */
package com.jaldezo.yungou.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.jaldezo.yungou.APP;
import com.jaldezo.yungou.R;

public class ButtonTimer extends Button implements Runnable{

    private long remainingTimes;
    private boolean running = false;

    public ButtonTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimes(long times){
        remainingTimes = times;
    }

    /**
     * The count never goes below zero, and each tick copies it into APP.codeTimerRemaining.
     */
    private void tick(){
        remainingTimes--;
        if (remainingTimes < 0){
            remainingTimes = 0;
        }
        APP.codeTimerRemaining = remainingTimes;

    }

    public boolean isRunning(){
        return running;
    }

    public void start(){
        running = true;
        // The first tick happens immediately, so setTimes(60) followed by start shows 59 at once.
        run();
    }

    @Override
    public void run() {
        if (running){
            tick();
            // With setTimes(1) or setTimes(0) the first tick already yields 0 and goes straight to
            // the reset branch.
            if (remainingTimes != 0){
                setText(remainingTimes +getResources().getString(R.string.general_miao));
                setBackgroundResource(R.color.gray_font);
            }else{
                APP.codeTimerPage = 1;
                setBackgroundResource(R.color.colorAccent);
                setText(R.string.general_regist_code);
                setEnabled(true);
                running = false;
            }
            // This is posted even after reaching zero; the next run then sees running false and
            // removes its callbacks, ending the loop.
            postDelayed(this,1000);
        }else{
            removeCallbacks(this);
        }
    }
}
