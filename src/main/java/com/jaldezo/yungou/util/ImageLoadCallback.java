/*
 * Receives a bitmap decoded in the background, delivered on ImageFetcher's handler thread.
 */
package com.jaldezo.yungou.util;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
    public void onBitmapLoaded(Bitmap bitmap);
}
