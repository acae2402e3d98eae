/*
 * Walks one user session through five ways of opening WebActivity: the splash ad image, a home
 * banner, the Me tab bell, the settings FAQ row and the registration terms link. Pages.webPage
 * checks each one, so every stop asserts the title bar, the URL loaded and the heading the backend
 * serves. Each later step starts from the activity the earlier one left, so the steps must run in
 * this order.
 */
package com.jaldezo.yungou.newest;

import static com.jaldezo.yungou.AppTestSupport.follow;
import static com.jaldezo.yungou.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.jaldezo.yungou.AppTestSupport;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.MeActivity;
import com.jaldezo.yungou.ui.SplashActivity;
import com.jaldezo.yungou.ui.activity.WebActivity;
import com.jaldezo.yungou.util.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Web pages from the splash ad, a banner, the Me tab, settings and the registration terms. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebPagesTest {

	@Before
	public void setUp() {
		// JUnit runs this before each test method, so the test starts from the backend
		// AppTestSupport.freshBackend prepares.
		AppTestSupport.freshBackend();
	}

	@Test
	public void webPagesOpenFromEachEntryAndGoBack() throws Exception {
		// the splash ad's page: back leads to the main screen (home tab), once
		PreferenceStore prefs = PreferenceStore.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
		// Must be set before SplashActivity is built, because the splash reads its preferences
		// during setup().
		prefs.setLoginFirst("0");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The image is tapped only after the countdown is visible, which means the splash has
		// finished showing its ad.
		assertTrue(waitFor(() -> splash.findViewById(R.id.tv_countdown).getVisibility() == View.VISIBLE));
		splash.findViewById(R.id.iv_splash_img).performClick();
		WebActivity ad = Pages.webPage(splash, "启动页活动", "/m/splash", "精彩活动");
		ad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ad.isFinishing());
		assertEquals("0", prefs.getSplashActivity());
		// On back, the ad page starts MainActivity itself, so follow picks it up from the
		// finishing ad page.
		MainActivity main = follow(ad, MainActivity.class);
		ViewPager banners = (ViewPager) main.findViewById(R.id.viewPager);
		// Clicking needs at least one attached page view, so the test waits for the adapter and a
		// child.
		assertTrue(waitFor(() -> banners.getAdapter() != null && banners.getChildCount() > 0));

		// banner 2 (type 2) opens its page; the page's back arrow only closes it
		banners.setCurrentItem(2, false);
		// The test clicks whatever child sits at index 0 and relies on the URL check below to show
		// which banner opened.
		banners.getChildAt(0).performClick();
		WebActivity banner = Pages.webPage(main, "新手指南", "/m/banner/2", "新手指南");
		banner.findViewById(R.id.iv_web_return).performClick();
		assertTrue(banner.isFinishing());
		// Unlike the splash ad's back key, the back arrow starts no next activity.
		assertEquals(null, shadowOf(banner).getNextStartedActivity());

		// Me tab: the bell opens "about us"; settings open the FAQ; registration opens the terms
		Pages.tab(main, 4, R.id.me_smallbell);
		main.findViewById(R.id.me_smallbell).performClick();
		Pages.webPage(main, "关于我们", "/m/about", "关于我们");
		main.findViewById(R.id.me_setting).performClick();
		MeActivity settings = follow(main, MeActivity.class);
		settings.findViewById(R.id.rl_setting_ommonproblem).performClick();
		Pages.webPage(settings, "常见问题", "/m/help", "常见问题");
		// The register button is tapped on main, not on settings, which stays open behind it.
		main.findViewById(R.id.btn_me_regist).performClick();
		MeActivity regist = follow(main, MeActivity.class);
		regist.findViewById(R.id.tv_regist_caluse).performClick();
		WebActivity terms = Pages.webPage(regist, "示例平台注册协议", "/m/service", "服务协议");
		terms.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(terms.isFinishing());
		assertFalse(shadowOf(terms).getNextStartedActivity() != null);
	}
}
