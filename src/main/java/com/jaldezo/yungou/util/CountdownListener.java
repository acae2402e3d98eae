/*
 * Callback invoked with the CountdownView whose countdown has finished.
 */
package com.jaldezo.yungou.util;

public interface CountdownListener {
	
	public void onFinish(CountdownView view);

}
