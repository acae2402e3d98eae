/*
 * Builds a screen of four ListViews, each bound to its own adapter over one of the list fields,
 * plus a back arrow. The inflated tree is cached in rootView, so init runs once per fragment
 * instance and the adapters keep holding the same list objects for the fragment's life.
 */
package com.jaldezo.yungou.ui.fragment.dis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.CategoryBean;
import com.jaldezo.yungou.bean.KeywordBean;
import com.jaldezo.yungou.bean.SearchBean;
import com.jaldezo.yungou.bean.ShareBean;
import com.jaldezo.yungou.ui.adapter.EdsAdapter;
import com.jaldezo.yungou.ui.adapter.ErsAdapter;
import com.jaldezo.yungou.ui.adapter.RecordAdapter;
import com.jaldezo.yungou.ui.adapter.SwitchAdapter;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 分销中心. No endpoint or parser exists for it, so its lists start and stay empty.
 */
public class PersonalCenterFragment extends BaseTitleFragment {
	private View rootView;
	private ImageView backButton;
	ListView edsList, ersList, recordList, switchList;
	List<SearchBean> edsItems = new ArrayList<SearchBean>();
	List<KeywordBean> ersItems = new ArrayList<KeywordBean>();
	List<ShareBean> recordItems = new ArrayList<ShareBean>();
	List<CategoryBean> switchItems = new ArrayList<CategoryBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate and wire the views only on the first call; later calls return the cached tree
		// with its adapters already set.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.personal_center_fragment,
					container, false);
			init();
		}
		// A cached view may still be attached to the container it was given before, and a
		// ViewGroup throws if a child that already has a parent is added again, so it is detached
		// first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	public void init() {
		backButton = (ImageView) rootView.findViewById(R.id.iv_center_return);
		edsList = (ListView) rootView.findViewById(R.id.lv_center_eds);
		ersList = (ListView) rootView.findViewById(R.id.lv_center_ers);
		recordList = (ListView) rootView.findViewById(R.id.lv_center_record);
		switchList = (ListView) rootView.findViewById(R.id.lv_center_switch);
		edsList.setAdapter(new EdsAdapter(edsItems, getActivity(), callback));
		ersList.setAdapter(new ErsAdapter(ersItems, getActivity(), callback));
		recordList.setAdapter(new RecordAdapter(recordItems, getActivity(), callback));
		// The switch list's adapter is the only one of the four built without callback.
		switchList.setAdapter(new SwitchAdapter(switchItems, getActivity()));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves through the host activity's normal back handling rather than removing
				// this fragment directly.
				getActivity().onBackPressed();
			}
		});
	}
}
