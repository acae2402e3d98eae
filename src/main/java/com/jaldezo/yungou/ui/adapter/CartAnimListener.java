/*
 * Callback that receives an item's image, window position and index for a cart animation.
 */
package com.jaldezo.yungou.ui.adapter;

import android.graphics.drawable.Drawable;

public interface CartAnimListener {
	void onAnimate(Drawable d, int[] startLocation, int pos);
}
