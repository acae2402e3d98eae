/*
 * Callback receiving a CountdownView and its remaining milliseconds on each tick.
 */
package com.jaldezo.yungou.util;

public interface CountdownTickListener {
	
	public void onTick(CountdownView view,long millisUntilFinished);

}
