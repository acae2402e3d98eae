/*
 * Holds one Volley RequestQueue and an ImageLoader backed by the shared TwoLevelImageCache, so
 * every image request reads and fills the same memory and disk caches. getInstance builds the
 * manager lazily from APP.appContext. Requests enter through addRequest and can be cancelled by
 * tag.
 */
package com.jaldezo.yungou.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.jaldezo.yungou.APP;
import com.jaldezo.yungou.imagecache.TwoLevelImageCache;

/**
 * 请求队列管理类
 */
public class RequestManager {

	private RequestQueue mRequestQueue;// 请求队列
	private ImageLoader mImageLoader;// 图片加载器

	public RequestManager(Context context) {
		// mRequestQueue is still null at this point, so createRequestQueue always builds a new
		// queue here.
		mRequestQueue = createRequestQueue(context);
		mImageLoader = new ImageLoader(mRequestQueue,
				TwoLevelImageCache.getInstance());// 传递进来的是单例类
	}

	private static RequestManager instance;

	public synchronized static RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager(APP.appContext);
		}
		return instance;
	}

	public RequestQueue createRequestQueue(Context mContext) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(mContext);// 采用默认的队列构造函数
		}
		return mRequestQueue;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	/**
	 * 添加自定义的请求tag
	 */
	public void addRequest(Request<?> req, Object tag) {
		// A null tag leaves whatever tag the request already carries, so cancelAll can only reach
		// it by that existing tag.
		if (tag != null) {
			req.setTag(tag);
		}
		getRequestQueue().add(req);
	}

	public void cancelAll(Object tag) {
		getRequestQueue().cancelAll(tag);
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

}
