/*
 * Adapts a list of ImageBean pictures to rows. Each row shows one picture loaded by URL through
 * the shared Volley ImageLoader, with the watch drawable as placeholder.
 */
package com.jaldezo.yungou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.ImageBean;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.mode.IntentHandler;

import java.util.List;

/**
 * 晒单详情的图片列表: one picture per row.
 */
public class ShareDetailAdapter extends BaseAdapter {

	private List<ImageBean> items;
	Context mContext;
	public IntentHandler listener;

	public ShareDetailAdapter(List<ImageBean> list, Context mContext, IntentHandler listener) {
		super();
		this.items = list;
		this.mContext = mContext;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ImageView picture;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.share_detail_item, null);
		}
		// No holder here: the picture view is looked up on every call, whether the row is new or
		// recycled.
		picture = (ImageView) view.findViewById(R.id.iv_share_detail_pic);
		String imgPath = items.get(position).img_path;
		// img_path must not be null, since equals is called on it; an empty path shows the watch
		// drawable without a request.
		if (!imgPath.equals("")) {
			// getImageListener shows watch while loading and on error, then the loaded bitmap.
			RequestManager.getInstance().getImageLoader().get(imgPath,
					ImageLoader.getImageListener(picture, R.drawable.watch, R.drawable.watch));
		} else {
			picture.setImageResource(R.drawable.watch);
		}
		return view;
	}
}
