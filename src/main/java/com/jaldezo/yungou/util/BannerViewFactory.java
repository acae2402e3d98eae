package com.jaldezo.yungou.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Builds the ImageViews of the banner carousel. The image is loaded through Universal Image
 * Loader, which the home and detail screens initialise before building banners.
 */
public class BannerViewFactory {

	public static ImageView createBannerView(Context context, String url) {
		ImageView imageView = new ImageView(context);
		// The view fills its parent, and CENTER_CROP covers it by cropping the image's overflow.
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// displayImage loads asynchronously, so the view is returned before the picture arrives.
		ImageLoader.getInstance().displayImage(url, imageView);
		return imageView;
	}
}
