package com.jaldezo.yungou.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.ImageBean;
import com.jaldezo.yungou.http.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the first-run guide: inflates the given layout and, when it has a guide image and
 * the server sent a picture for this page, shows that picture.
 */
public class ProductTourFragment extends Fragment {

	private static final String ARG_LAYOUT = "layout_id";
	private static final String ARG_INDEX = "index";
	private static final String ARG_PAGES = "pages";

	public static ProductTourFragment newInstance(int layoutResId, int index, List<ImageBean> pages) {
		ProductTourFragment fragment = new ProductTourFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_LAYOUT, layoutResId);
		args.putInt(ARG_INDEX, index);
		// The list is copied into an ArrayList so putSerializable gets a Serializable, and null
		// becomes an empty list. The elements must be Serializable too for the arguments to be
		// saved.
		args.putSerializable(ARG_PAGES, pages == null ? new ArrayList<ImageBean>()
				: new ArrayList<ImageBean>(pages));
		fragment.setArguments(args);
		return fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		// attachToRoot is false because the fragment manager adds the returned view itself.
		View view = inflater.inflate(args.getInt(ARG_LAYOUT), container, false);
		int index = args.getInt(ARG_INDEX);
		List<ImageBean> pages = (List<ImageBean>) args.getSerializable(ARG_PAGES);
		// A layout without this id gives null, which the instanceof check below skips.
		View imageView = view.findViewById(R.id.iv_guide_img);
		// The server may send fewer pictures than there are pages.
		if (imageView instanceof ImageView && pages != null && index >= 0 && index < pages.size()) {
			// The zeros mean no placeholder image and no error image.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener((ImageView) imageView, 0, 0);
			RequestManager.getInstance().getImageLoader().get(pages.get(index).img_path, listener);
		}
		return view;
	}
}
