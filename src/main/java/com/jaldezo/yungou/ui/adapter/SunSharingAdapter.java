/*
 * Adapts ShareItem posts to list rows and, while more pages exist, turns the last position into a
 * single FooterView made once in the constructor. Each post row shows the user name, create_time
 * through DateFormatter, title, content, goods name, the poster's face and one picture, with
 * images loaded through the shared Volley ImageLoader. Footer clicks go to a load-more listener
 * that may be set later. setHasMore and updateFooterStatus change the footer's status, whose
 * values FooterView defines.
 */
package com.jaldezo.yungou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.ImageBean;
import com.jaldezo.yungou.bean.ShareItem;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.mode.IntentHandler;
import com.jaldezo.yungou.util.DateFormatter;
import com.jaldezo.yungou.util.FooterView;
import com.jaldezo.yungou.util.JsonParser;

import java.util.List;

/**
 * 晒单列表; while hasMore is set, the last item of the list (a blank ShareItem) is drawn as the
 * footer. Row taps are left to the ListView's OnItemClickListener.
 */
public class SunSharingAdapter extends BaseAdapter {

	private List<ShareItem> items;
	Context mContext;
	public IntentHandler listener;
	private boolean hasMore = false;
	private FooterView footerView;
	/**
	 * Read at click time, so it may be set after construction; while it is null, footer clicks do
	 * nothing.
	 */
	View.OnClickListener loadMoreListener;

	public SunSharingAdapter(List<ShareItem> list, Context mContext, IntentHandler listener) {
		super();
		this.items = list;
		this.mContext = mContext;
		this.listener = listener;
		// Built at once, so the fragments' scroll listeners can read its status before it is drawn.
		footerView = new FooterView(mContext);
		footerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loadMoreListener != null) {
					loadMoreListener.onClick(v);
				}
			}
		});
	}

	public void setLoadMoreListener(View.OnClickListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	public boolean getHasMore() {
		return hasMore;
	}

	/**
	 * Called when a page has arrived, so the footer leaves its loading state.
	 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		footerView.setStatus(1);
	}

	public FooterView getFooterView() {
		return footerView;
	}

	public void updateFooterStatus(int status) {
		footerView.setStatus(status);
	}

	@Override
	public int getCount() {
		// Counts the blank footer item too, e.g. 10 posts plus the blank one give 11, with
		// position 10 drawn as the footer while hasMore is set.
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
		// With an empty list, size() - 1 is -1, which matches no position.
		if (hasMore && position == items.size() - 1) {
			return footerView;
		}
		ShareHolder holder;
		// No view types are declared, so the footer can come back as the recycled view for a post
		// row; it is replaced here, since its tag is not a ShareHolder.
		if (view == null || view == footerView) {
			view = LayoutInflater.from(mContext).inflate(R.layout.sun_sharing_item, null);
			holder = new ShareHolder();
			holder.faceImage = (ImageView) view.findViewById(R.id.iv_sun_user_face);
			holder.usernameText = (TextView) view.findViewById(R.id.tv_sun_username);
			holder.timeText = (TextView) view.findViewById(R.id.tv_sun_time);
			holder.titleText = (TextView) view.findViewById(R.id.tv_sun_title);
			holder.contentText = (TextView) view.findViewById(R.id.tv_sun_content);
			holder.goodsText = (TextView) view.findViewById(R.id.tv_sun_goods_name);
			holder.picImage = (ImageView) view.findViewById(R.id.iv_sun_pic);
			view.setTag(holder);
		} else {
			holder = (ShareHolder) view.getTag();
		}

		ShareItem item = items.get(position);
		holder.usernameText.setText(item.username);
		// create_time must be numeric text; Long.valueOf throws NumberFormatException on null or
		// other text.
		holder.timeText.setText(new DateFormatter().formatFullTime(Long.valueOf(item.create_time)));
		holder.titleText.setText(item.title);
		holder.contentText.setText(item.content);
		holder.goodsText.setText(mContext.getString(R.string.sunsharing_commodity, item.goods_name));

		// user_face must not be null; an empty one shows the shiwan drawable without a request.
		if (!item.user_face.equals("")) {
			RequestManager.getInstance().getImageLoader().get(item.user_face,
					ImageLoader.getImageListener(holder.faceImage, R.drawable.shiwan, R.drawable.shiwan));
		} else {
			holder.faceImage.setImageResource(R.drawable.shiwan);
		}
		// img_src is used first. When it is empty, the first entry parsed from pic_list is used:
		// two parsed images give the first one's img_path, and none leave "" for the watch
		// placeholder.
		String picUrl = item.img_src;
		if (picUrl.equals("")) {
			List<ImageBean> pics = JsonParser.parseImageStrings(item.pic_list);
			if (pics.size() > 0) {
				picUrl = pics.get(0).img_path;
			}
		}
		if (!picUrl.equals("")) {
			RequestManager.getInstance().getImageLoader().get(picUrl,
					ImageLoader.getImageListener(holder.picImage, R.drawable.watch, R.drawable.watch));
		} else {
			holder.picImage.setImageResource(R.drawable.watch);
		}
		return view;
	}

	static class ShareHolder {
		ImageView faceImage;
		TextView usernameText;
		TextView timeText;
		TextView titleText;
		TextView contentText;
		TextView goodsText;
		ImageView picImage;
	}
}
