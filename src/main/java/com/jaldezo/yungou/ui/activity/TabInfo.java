package com.jaldezo.yungou.ui.activity;

import android.support.v4.app.Fragment;

/**
 * One page of a tab screen: its id, the title shown in the tab row and the fragment class. The
 * pager adapters keep the fragment they put on screen in {@link #fragment}.
 */
public class TabInfo {
	private int id;
	private String name;
	private Class<? extends Fragment> clss;
	/**
	 * Public so the pager adapters can store the fragment they put on screen; createFragment then
	 * returns that one.
	 */
	public Fragment fragment;

	public TabInfo(int id, String name, Class<? extends Fragment> clss) {
		this.id = id;
		this.name = name;
		this.clss = clss;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Creates the page's fragment on first use and returns the same one afterwards.
	 */
	public Fragment createFragment() {
		if (fragment == null) {
			try {
				// Needs a public no-argument constructor; any failure is rethrown as
				// IllegalStateException naming the class.
				fragment = clss.newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("cannot create " + clss.getName(), e);
			}
		}
		return fragment;
	}
}
