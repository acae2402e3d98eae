package com.jaldezo.yungou.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldezo.yungou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab screen: a title bar with a back arrow, a row of tab titles and a pager below. The subclass
 * adds its pages in initTabs and returns the index of the page to open first.
 */
public abstract class BalaceFragmentActivity extends FragmentActivity {
	/**
	 * ARGB colors of the selected tab title and of the others.
	 */
	private static final int TAB_COLOR_SELECTED = 0xFFFF6600;
	private static final int TAB_COLOR_NORMAL = 0xFF666666;

	protected ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	protected ViewPagerCompat pager;
	protected PagerAdapter adapter;
	private LinearLayout tabRow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must hold iv_balace_return, ll_balace_tabs and vp_balace_pager, or the
		// lookups below return null and the calls on them throw.
		setContentView(getLayoutId());
		findViewById(R.id.iv_balace_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		int current = initTabs(tabs);
		// initTabs closes the screen when it has nothing to show.
		if (isFinishing()) {
			return;
		}
		tabRow = (LinearLayout) findViewById(R.id.ll_balace_tabs);
		for (int i = 0; i < tabs.size(); i++) {
			// Copied to a final local so each click listener keeps its own index.
			final int index = i;
			TextView tab = new TextView(this);
			tab.setText(tabs.get(i).getName());
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// pager is read at click time, so assigning it after the tabs are built is
					// enough.
					pager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 splits the row evenly, e.g. three tabs get a third each.
			tabRow.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		pager = (ViewPagerCompat) findViewById(R.id.vp_balace_pager);
		adapter = createAdapter();
		pager.setAdapter(adapter);
		// Keeps the tab row in step with swipes as well as taps.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		pager.setCurrentItem(current);
		// Called directly too, since setting the item the pager already shows, e.g. current 0,
		// raises no page-selected callback.
		selectTab(current);
	}

	/**
	 * Adds the pages to show and returns the index of the one to open first.
	 */
	protected abstract int initTabs(List<TabInfo> tabs);

	/** The screen's layout; it holds iv_balace_return, ll_balace_tabs and vp_balace_pager. */
	protected int getLayoutId() {
		return R.layout.activity_balace_tabs;
	}

	protected PagerAdapter createAdapter() {
		return new BalaceFragmentPagerAdapter(this, this, getSupportFragmentManager(), tabs);
	}

	private void selectTab(int index) {
		for (int i = 0; i < tabRow.getChildCount(); i++) {
			TextView tab = (TextView) tabRow.getChildAt(i);
			tab.setSelected(i == index);
			tab.setTextColor(i == index ? TAB_COLOR_SELECTED : TAB_COLOR_NORMAL);
		}
	}
}
