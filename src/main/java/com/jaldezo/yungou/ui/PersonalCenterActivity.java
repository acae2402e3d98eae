/*
 * Shows a profile header (avatar, id, name) above three tabs, all filled from the intent extras
 * "name", "uid" and "user_img". The setup lives in getDefaultTab, which receives the tab list to
 * fill. That method also sets the status-bar flag and loads the avatar through the shared Volley
 * ImageLoader from RequestManager. onCreate adds nothing beyond the base class.
 */
package com.jaldezo.yungou.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.activity.IndicatorFragmentActivity;
import com.jaldezo.yungou.ui.activity.TabInfo;
import com.jaldezo.yungou.ui.fragment.other.OtherShareFragment;
import com.jaldezo.yungou.ui.fragment.other.OtherWinFragment;
import com.jaldezo.yungou.ui.fragment.personal.LndianaRecordsFragment;
import com.jaldezo.yungou.util.Logger;

import java.util.List;

public class PersonalCenterActivity extends IndicatorFragmentActivity {
	private ImageView headPortraitView; // 头像
	private TextView userIdView; // 用户id
	private TextView userNameView; // 用户名
	private String name; // 用户名
	private String uid; // 用户id
	private String userImageUrl; // 用户图片url
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getDefaultTab(List<TabInfo> listTab) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		Intent intent = getIntent();
		// Any extra that is absent stays null. A null name leaves the name view blank, since
		// TextView shows null as empty, and a null uid is passed as the format argument of
		// personal_id.
		if (intent != null) {
			name = intent.getStringExtra("name");
			uid = intent.getStringExtra("uid");
			userImageUrl = intent.getStringExtra("user_img");
		}

		headPortraitView = (ImageView) findViewById(R.id.iv_personal_head_portrait);
		userIdView = (TextView) findViewById(R.id.tv_personal_user_id);
		userNameView = (TextView) findViewById(R.id.tv_personal_user_name);

		Logger.e("用户名：" + name);
		userNameView.setText(name);
		userIdView.setText(getString(R.string.personal_id, uid));

		Logger.e("图片：" + userImageUrl);
		String url = userImageUrl;
		// A null or empty URL skips the network and shows the watch drawable directly. Otherwise
		// the same drawable serves as the placeholder while loading and as the image if loading
		// fails.
		if (url != null && !url.equals("")) {
			ImageListener listener = ImageLoader.getImageListener(
					headPortraitView, R.drawable.watch, R.drawable.watch);
			RequestManager.getInstance().getImageLoader()
					.get(url, listener);
		}else {
			headPortraitView.setImageResource(R.drawable.watch);
		}
		
		// The tab ids 0 to 2 match the list positions, and the method returns 0, the id of the
		// first tab added.
		listTab.add(new TabInfo(0, getString(R.string.fragment_one), LndianaRecordsFragment.class));
		listTab.add(new TabInfo(1, getString(R.string.fragment_two), OtherWinFragment.class));
		listTab.add(new TabInfo(2, getString(R.string.fragment_three), OtherShareFragment.class));
		
		return 0;
	}

}
