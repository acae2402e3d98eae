/*
 * Shows the first-run guide: a pager of images fetched from the server, a row of three indicator
 * dots and a done button. onCreateView inflates the layout, builds the dots and sends the image
 * request. The pager and its page listener are wired up only when the reply carries status 200, so
 * before that the screen shows just the dots and done. Leaving the guide, by done or by reaching
 * page index 3, goes through finishGuide. finishGuide writes two preference flags and opens
 * MainActivity.
 */
package com.jaldezo.yungou.ui.fragment.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.ImageBean;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//引导页
public class GuidePageFragment extends BaseTitleFragment{

	private static final boolean BACKGROUND_TRANSPARENT = true;
	ViewPager viewPager;
	PagerAdapter pagerAdapter;
	TextView doneView;
	View view;
	/**
	 * True until the pager background has been switched to transparent; onPageScrolled flips it on
	 * each change, so each colour change is applied once per crossing rather than on every scroll
	 * frame.
	 */
	boolean mTransparentBackground = BACKGROUND_TRANSPARENT;
	private LinearLayout mIndicatorLayout;
	List<ImageBean> guideImages = new ArrayList<ImageBean>();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The view is inflated anew on each call, so the dots are rebuilt and the guide images
		// requested again every time.
		view = inflater.inflate(R.layout.activity_tutorial, container, false);
		init();
		requestGuideImages();
		return view;
	}
	public void init(){
		doneView = (TextView) view.findViewById(R.id.done);
		setupIndicators();
		doneView.setOnClickListener(clickListener);
	}
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.done:
					finishGuide();
					break;
			}
		}
	};

	public void requestGuideImages() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("origin", "android");
		StringParamsRequest mRequest = new StringParamsRequest(Request.Method.POST, "http://shop.example/index.php/api/system/app_first_guide_img", guideListener, errorListener, params);
		mRequest.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(mRequest, this);
	}

	public Response.Listener<String> guideListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			handleGuideResponse(response);
		}
		public void handleGuideResponse(String response) {
			String jsonCode = JsonParser.getCode(response);
			if (jsonCode.equals("200")) {
				// The adapter gets this fragment, the activity's support fragment manager and the
				// parsed image list; how many pages it shows is decided inside GuidePagerAdapter.
				guideImages = JsonParser.parseImageList(JsonParser.getInfo(response));
				viewPager = (ViewPager)view. findViewById(R.id.pager);
				pagerAdapter = new GuidePagerAdapter(GuidePageFragment.this, getActivity().getSupportFragmentManager(), guideImages);
				viewPager.setAdapter(pagerAdapter);
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						// While dragging past page index 2 toward the next page (positionOffset
						// above 0), the background turns transparent; any other scroll position
						// restores the light primary colour.
						if (position == 2 && positionOffset > 0) {
							if (mTransparentBackground) {
								viewPager.setBackgroundColor(Color.TRANSPARENT);
								mTransparentBackground = false;
							}
						} else if (!mTransparentBackground) {
							viewPager.setBackgroundColor(getResources().getColor(R.color.primary_material_light));
							mTransparentBackground = true;
						}
					}

					@Override
					public void onPageSelected(int position) {
						selectIndicator(position);
						// Indices 0 to 2 keep the done button visible; selecting index 3 ends the
						// guide.
						if (position == 2) {
							doneView.setVisibility(View.VISIBLE);
						} else if (position <2) {
							doneView.setVisibility(View.VISIBLE);
						}else if (position==3) {
							finishGuide();
						}
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
			} else {
				// A status other than 200 is only logged, leaving the pager without an adapter or
				// page listener.
				Logger.e(JsonParser.getMessage(response));
			}
		}
	};


	@Override
	public void onDestroy() {
		super.onDestroy();
		// viewPager is still null if the image request never succeeded, hence the check.
		if (viewPager != null) viewPager.setOnPageChangeListener(null);
	}

	private void setupIndicators() {
		mIndicatorLayout = (LinearLayout)view. findViewById(R.id.circles);
		// 5dp converted to pixels and rounded: at density 2.0, 2.0 * 5 + 0.5 = 10.5, which
		// truncates to 10 px; at density 1.5 it gives 8 px.
		final int p5 = (int) (getResources().getDisplayMetrics().density * 5 + 0.5f);
		for (int i = 0; i < 3; i++) {
			final ImageView v = new ImageView(getActivity());
			v.setImageResource(R.drawable.ic_swipe_indicator_white_18dp);
			v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			v.setAdjustViewBounds(true);
			v.setPadding(p5, 0, p5, 0);
			mIndicatorLayout.addView(v);
		}
		selectIndicator(0);
	}

	final void selectIndicator(final int position) {
		// Positions 0 to 2 tint the matching dot gray and clear the others. Position 3 passes this
		// check but matches no dot, so all three are cleared.
		if (position >= 4) return;

		for (int i = 0; i < 3; i++) {
			final ImageView v = (ImageView) mIndicatorLayout.getChildAt(i);
			if (i == position) {
				v.setColorFilter(getResources().getColor(R.color.gray_font));
			} else {
				v.setColorFilter(getResources().getColor(android.R.color.transparent));
			}
		}
	}
	final void finishGuide(){
		getActivity().finish();
		// Finishing the guide records loginFirst as "0" and jump as "1" in preferences and opens
		// MainActivity in place of this activity.
		PreferenceStore.getInstance(getActivity()).setLoginFirst("0");
		PreferenceStore.getInstance(getActivity()).setJump("1");
		startActivity(new Intent(getActivity(), MainActivity.class));
	}
}
