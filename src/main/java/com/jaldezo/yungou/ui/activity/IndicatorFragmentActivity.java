package com.jaldezo.yungou.ui.activity;

import android.support.v4.view.PagerAdapter;

import com.jaldezo.yungou.R;

import java.util.List;

/**
 * Tab screen: a title bar with a back arrow, a user header (iv_personal_head_portrait,
 * tv_personal_user_name, tv_personal_user_id), a row of tab titles and a pager below. The layout
 * is set before getDefaultTab runs, so the subclass can fill the header there; it adds its pages
 * and returns the index of the page to open first.
 */
public abstract class IndicatorFragmentActivity extends BalaceFragmentActivity {

	/**
	 * Final, so subclasses supply pages through getDefaultTab; it runs after setContentView, when
	 * the header views already exist.
	 */
	@Override
	protected final int initTabs(List<TabInfo> tabs) {
		return getDefaultTab(tabs);
	}

	/**
	 * Adds the pages to show and returns the index of the one to open first.
	 */
	protected abstract int getDefaultTab(List<TabInfo> tabs);

	@Override
	protected int getLayoutId() {
		return R.layout.activity_indicator_tabs;
	}

	@Override
	protected PagerAdapter createAdapter() {
		return new IndicatorFragmentPagerAdapter(this, this, getSupportFragmentManager(), tabs);
	}
}
