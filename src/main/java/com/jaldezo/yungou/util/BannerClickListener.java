/*
 * Callback that receives the clicked Banner, its position and the image view that was tapped.
 */
package com.jaldezo.yungou.util;

import android.view.View;

import com.jaldezo.yungou.bean.Banner;

/**
 * Image ad click listener
 *
 */
public interface BannerClickListener {

	public void onBannerClick(Banner advert, int position, View imageView);

}
