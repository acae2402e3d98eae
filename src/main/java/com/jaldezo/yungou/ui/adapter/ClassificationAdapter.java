/*
 * Binds ImageItem entries to rows of the class_fication_item layout, each showing a name and an
 * icon loaded by URL through RequestManager's shared Volley ImageLoader. A new view and
 * ClassificationViewHolder are created only when no recycled view is passed. Otherwise the holder
 * is read back from the view's tag.
 */
package com.jaldezo.yungou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.mode.IntentHandler;
import com.jaldezo.yungou.bean.ImageItem;
import com.jaldezo.yungou.http.RequestManager;

import java.util.List;

public class ClassificationAdapter extends BaseAdapter {
	private	Context mContext;
	/**
	 * The caller's list, indexed directly by getCount, getItem and getView.
	 */
	private List<ImageItem> items;
	public  IntentHandler listener;
	
	public ClassificationAdapter(List<ImageItem> list, Context mContext,
			IntentHandler listener) {//填充数据用
		super();
		this.items = list;
		this.mContext = mContext;
		this.listener = listener;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ClassificationViewHolder holder = null;
		if(view==null){//item的布局
			view = LayoutInflater.from(mContext). inflate(R.layout.class_fication_item, null);
			holder = new ClassificationViewHolder(this);
			holder.nameText = (TextView) view.findViewById(R.id.tv_class);
			holder.iconView = (ImageView) view.findViewById(R.id.iv_class);
			// The holder is stored as the tag so the else branch can read it back when this view
			// returns recycled.
			view.setTag(holder);
		}else{
			 holder  = (ClassificationViewHolder)view.getTag();
		}
		//值
		ImageItem bean = items.get(position);
		holder.nameText.setText(bean.name);
		
			String imgUrl = bean.img_path;
			// img_path must be non-null; an empty path sets the placeholder image and starts no
			// request.
			if(!imgUrl.equals("")){
				// Volley shows find_camera while the image loads and again if the request fails.
				ImageListener listener = ImageLoader.getImageListener(holder.iconView,R.drawable.find_camera , R.drawable.find_camera);
				RequestManager.getInstance().getImageLoader().get(imgUrl, listener);
			}else{
				// The placeholder replaces the image, so a recycled row drops its previous icon.
				holder.iconView.setImageResource(R.drawable.find_camera);
			}
		return view;
	}
}
