/*
 * Shows one ListView of CategoryBean rows through an AccountsAdapter, plus a back arrow that hands
 * the press to the host activity's back handling. The view is inflated once and kept in rootView,
 * so init and the adapter binding happen only on the first onCreateView.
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
import com.jaldezo.yungou.ui.adapter.AccountsAdapter;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现. No endpoint or parser exists for it, so its record list starts and stays empty.
 */
public class PersonalExpressiveFragment extends BaseTitleFragment {
	private View rootView;
	private ImageView backButton;
	ListView accountsList;
	List<CategoryBean> accounts = new ArrayList<CategoryBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.personal_expressive_fragment,
					container, false);
			init();
		}
		// Detach the cached view from any earlier parent so it can be attached again without the
		// already-has-a-parent error.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	public void init() {
		backButton = (ImageView) rootView.findViewById(R.id.iv_expressive_return);
		accountsList = (ListView) rootView.findViewById(R.id.lv_expressive_list);
		accountsList.setAdapter(new AccountsAdapter(accounts, getActivity(), callback));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
	}
}
