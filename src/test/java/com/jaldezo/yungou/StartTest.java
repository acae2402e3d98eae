package com.jaldezo.yungou;

import static com.jaldezo.yungou.AppTestSupport.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.support.v4.view.ViewPager;

import com.jaldezo.yungou.ui.GuidePageActivity;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.SplashActivity;
import com.jaldezo.yungou.util.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/** The start: splash from the server, the guide on a first run, the main screen after it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {

	@Before
	public void setUp() {
		AppTestSupport.freshBackend();
	}

	@Test
	public void firstRunShowsGuideThenMainScreen() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// the countdown label appears only once the server's splash answer arrived
		assertTrue(AppTestSupport.waitFor(() -> splash.findViewById(R.id.tv_countdown).getVisibility() == View.VISIBLE));

		// Idling three simulated seconds runs the countdown out, so the splash starts its next
		// screen.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		GuidePageActivity guide = follow(splash, GuidePageActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		assertTrue(AppTestSupport.waitFor(() -> pager.getAdapter() != null));
		// The guide has exactly four pages.
		assertEquals(4, pager.getAdapter().getCount());

		guide.findViewById(R.id.done).performClick();
		// Finishing the guide stores "0" as the first-login flag, and the second start below
		// relies on it to skip the guide.
		assertEquals("0", PreferenceStore.getInstance(guide).getLoginFirst());
		MainActivity main = follow(guide, MainActivity.class);
		assertTrue(main.findViewById(R.id.main_tab_radiogroup).isShown());

		// a second start goes straight to the main screen
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Not asserted here. The wait only lets the server's answer arrive before the countdown is
		// run out.
		AppTestSupport.waitFor(() -> again.findViewById(R.id.tv_countdown).getVisibility() == View.VISIBLE);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		follow(again, MainActivity.class);

		// starts the user leaves during the countdown, or before the server's answer, open nothing later
		ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
		AppTestSupport.waitFor(() -> left.get().findViewById(R.id.tv_countdown).getVisibility() == View.VISIBLE);
		left.pause().stop().destroy();
		ActivityController<SplashActivity> early;
		// While this test holds the backend state's lock, the server cannot answer, so this splash
		// is destroyed before its answer arrives.
		synchronized (BackendServer.state()) { // the answer waits until the screen is gone
			early = Robolectric.buildActivity(SplashActivity.class).setup();
			early.pause().stop().destroy();
		}
		// Once the lock is released the held answer can arrive. The idle then runs any countdown
		// either splash might still have started.
		AppTestSupport.settle(500);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNull(shadowOf(left.get()).getNextStartedActivity());
		assertNull(shadowOf(early.get()).getNextStartedActivity());
	}
}
