/*
 * Supplies ViewPager pages from a shared list of TabInfo entries. Each entry creates its own
 * fragment, and the fragment the pager actually shows is written back into that entry.
 * getItemPosition returns POSITION_NONE, so the pages are rebuilt on every notifyDataSetChanged.
 */
package com.jaldezo.yungou.ui.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 管理Fragment创建的适配器
 */
public class BalaceFragmentPagerAdapter extends FragmentPagerAdapter {
	final BalaceFragmentActivity activity;
	ArrayList<TabInfo> tabs = null;

	Context context = null;

	public BalaceFragmentPagerAdapter(final BalaceFragmentActivity activity, final Context context,
			final FragmentManager fm, final ArrayList<TabInfo> tabs) {
		super(fm);
		this.activity = activity;
		this.tabs = tabs;
		this.context = context;
	}

	@Override
	public Fragment getItem(final int position) {
		// A null list or a position past the end yields null rather than throwing, and so does a
		// null entry.
		if (tabs == null || tabs.size() <= position) {
			return null;
		}
		TabInfo info = tabs.get(position);
		return info == null ? null : info.createFragment();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every current item as removed, so each
		// notifyDataSetChanged call instantiates the pages again.
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public int getCount() {
		return tabs == null || tabs.size() <= 0 ? 0 : tabs.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// super.instantiateItem can reattach a fragment the FragmentManager already holds by tag
		// without calling getItem. Storing the result keeps the entry pointing at the instance
		// really on screen.
		tabs.get(position).fragment = (Fragment) super.instantiateItem(container, position);
		return tabs.get(position).fragment;
	}
}
