package com.jaldezo.yungou.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldezo.yungou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab screen: a title bar with a back arrow, a user header (iv_personal_head_portrait,
 * tv_personal_user_name, tv_personal_user_id), a row of tab titles and a pager below. The layout
 * is set before getDefaultTab runs, so the subclass can fill the header there; it adds its pages
 * and returns the index of the page to open first.
 */
public abstract class IndicatorFragmentActivity extends FragmentActivity {
	private static final int TAB_COLOR_SELECTED = 0xFFFF6600;
	private static final int TAB_COLOR_NORMAL = 0xFF666666;

	protected ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	protected ViewPagerCompat pager;
	protected IndicatorFragmentPagerAdapter adapter;
	private LinearLayout tabRow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indicator_tabs);
		findViewById(R.id.iv_indicator_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		int current = getDefaultTab(tabs);
		// getDefaultTab may close the screen when it has nothing to show.
		if (isFinishing()) {
			return;
		}
		tabRow = (LinearLayout) findViewById(R.id.ll_indicator_tabs);
		for (int i = 0; i < tabs.size(); i++) {
			final int index = i;
			TextView tab = new TextView(this);
			tab.setText(tabs.get(i).getName());
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			tabRow.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		pager = (ViewPagerCompat) findViewById(R.id.vp_indicator_pager);
		adapter = new IndicatorFragmentPagerAdapter(this, this, getSupportFragmentManager(), tabs);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		pager.setCurrentItem(current);
		selectTab(current);
	}

	/**
	 * Adds the pages to show and returns the index of the one to open first.
	 */
	protected abstract int getDefaultTab(List<TabInfo> tabs);

	private void selectTab(int index) {
		for (int i = 0; i < tabRow.getChildCount(); i++) {
			TextView tab = (TextView) tabRow.getChildAt(i);
			tab.setSelected(i == index);
			tab.setTextColor(i == index ? TAB_COLOR_SELECTED : TAB_COLOR_NORMAL);
		}
	}
}
