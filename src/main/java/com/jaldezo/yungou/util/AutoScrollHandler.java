/*
 * Android Handler subclass that only keeps the Context passed to its constructor.
 */
package com.jaldezo.yungou.util;

import android.content.Context;
import android.os.Handler;

public class AutoScrollHandler extends Handler{

	Context context;
	
	public AutoScrollHandler(Context context){
		this.context = context;
	}
	
}
