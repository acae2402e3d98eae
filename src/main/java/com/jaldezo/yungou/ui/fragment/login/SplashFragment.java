/*
 * Shows the splash screen: it posts for a splash image, loads it into splashImage when the reply
 * gives a path, then starts a three-second countdown whose end, or a tap on the countdown text,
 * moves on. enterNextPage opens GuidePageActivity when the LoginFirst preference is "1" and
 * MainActivity otherwise, and finishes the splash activity. A tap on the image, when the reply
 * gave a non-empty url, opens that page in WebActivity instead and removes the pending auto-skip.
 * onDestroy removes that task and cancels the requests tagged with this fragment.
 */
package com.jaldezo.yungou.ui.fragment.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.ImageLoader;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.WebInfo;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.GuidePageActivity;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.activity.WebActivity;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

/**
 * show welcome ui for three seconds
 * 
 */
public class SplashFragment extends BaseTitleFragment {
	private View view;
	private int state = 0;
	TextView countdownText;
	ImageView splashImage;
	/**
	 * Built with no looper argument, so it posts to the looper of the thread that constructs the
	 * fragment; autoSkipTask is kept in a field so taps and onDestroy can remove it.
	 */
	Handler handler = new Handler();
	Runnable autoSkipTask;
	String url;
	public Listener<String> imageResponseListener = new Listener<String>() {
		@Override
		public void onResponse(String response) {
			handleSplashResponse(response);
		}
		/**
		 * Parse image response and go to next page after time out
		 * @param response image response content
		 */
		public void handleSplashResponse(String response) {
			Logger.e("启动页图片地址：" + response);
			// A reply with any code other than "200" skips the image and tap setup but still
			// starts the countdown.
			if (JsonParser.getCode(response).equals("200")) {
				String imagePath = JsonParser.getImgPath(response);
				url = JsonParser.getUrl(response);
				splashImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// url is read when the image is tapped; an empty url makes the tap do
						// nothing.
						if(!url.equals("")){
							openWebPage("启动页活动", url);
							PreferenceStore.getInstance(getActivity()).setSplashActivity("1");
							// Removing the auto-skip keeps enterNextPage from running after
							// openWebPage has already finished this activity.
							handler.removeCallbacks(autoSkipTask);
						}
					}
				});
				Logger.e("图片地址："+ imagePath);
				if(!imagePath.equals("")){
					// The bundled lj_start_up drawable is both the loading and the error image,
					// and it is also shown when the reply gives no path.
					ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
							splashImage, R.drawable.lj_start_up, R.drawable.lj_start_up);
					RequestManager.getInstance().getImageLoader()
								.get(imagePath, imageListener);
				}else{
					splashImage.setImageResource(R.drawable.lj_start_up);
				}
				startCountdown();
			} else {  
				startCountdown();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_splash, container, false);
		countdownText = (TextView) view.findViewById(R.id.tv_countdown);
		splashImage = (ImageView) view.findViewById(R.id.iv_splash_img);
		// Hidden until startCountdown runs, so the skip text cannot be tapped before the reply
		// arrives.
		countdownText.setVisibility(View.GONE);
		requestSplashImage();
		return view;
	}

	public void requestSplashImage() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("origin", "android");
		StringParamsRequest imageRequest = new StringParamsRequest(Method.POST,
				"http://shop.example/index.php/api/system/app_index_guide_img", imageResponseListener,
				errorListener, params);
		imageRequest.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(imageRequest, this);
	}
	/**
	 * Start count down of next page action by some seconds
	 */
	public void startCountdown() {
		countdownText.setVisibility(View.VISIBLE);
		// Ticks about once a second over 3000 ms, and the label shows whole seconds by integer
		// division, e.g. 2999 / 1000 = 2; this timer only updates the label, and the move on comes
		// from scheduleAutoSkip.
		new CountDownTimer(3000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				countdownText.setText("跳过：" + millisUntilFinished / 1000);
			}

			@Override
			public void onFinish() {
				countdownText.setText("跳过" + "：0");
			}
		}.start();
		countdownText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pending auto-skip is removed first so that enterNextPage runs only once.
				handler.removeCallbacks(autoSkipTask);
				enterNextPage();
			}
		});
		scheduleAutoSkip();
	}
	/**
	 * Open web page to show details of specified URL
	 * @param webtitle title of web page
	 * @param weburl URL of web page
	 */
	public void openWebPage(String webtitle, String weburl) {
		WebInfo info = new WebInfo();
		info.webtitle = webtitle;
		info.weburl = weburl;
		Intent intent = new Intent(getActivity(), WebActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("webinfo", info);
		intent.putExtras(bundle);
		startActivity(intent);
		// This version also finishes the splash activity, so the splash is not shown again when
		// the user leaves the web page.
		getActivity().finish();
	}

	private void scheduleAutoSkip() {
		// removeCallbacks in the tap handlers and onDestroy acts on the instance stored here.
		autoSkipTask = new Runnable() {
			@Override
			public void run() {
				enterNextPage();
			}
		};
		handler.postDelayed(autoSkipTask, 3000);
	}

	final void enterNextPage() {
		// A LoginFirst value of "1" leads to the guide pages; any other value sets Jump to "1" and
		// opens MainActivity, and both branches finish the splash activity.
		if(PreferenceStore.getInstance(getActivity()).getLoginFirst().equals("1")){
			startActivity(new Intent(getActivity(), GuidePageActivity.class));
			getActivity().finish();
		}else{
			PreferenceStore.getInstance(getActivity()).setJump("1");
			startActivity(new Intent(getActivity(), MainActivity.class));
			getActivity().finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the task keeps a pending enterNextPage from running after destruction, and
		// cancelAll drops the image request if it is still pending.
		handler.removeCallbacks(autoSkipTask);
		RequestManager.getInstance().cancelAll(this);
		state = 0;
	}

}
