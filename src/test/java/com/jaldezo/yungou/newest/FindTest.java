/*
 * Opens the find tab and waits for the backend's three activities, then checks the first two
 * titles and subtitles in order. It opens the second activity's web page and finally taps the
 * share-order entry, checking that the screen it starts gets type 1.
 */
package com.jaldezo.yungou.newest;

import static com.jaldezo.yungou.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.jaldezo.yungou.AppTestSupport;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.SunSharingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The find tab (tab 2): the server's activities, each opening its page, and the share-order entry. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FindTest {

	@Before
	public void setUp() {
		AppTestSupport.freshBackend();
	}

	@Test
	public void findTabListsActivitiesOpensTheirPagesAndShareOrders() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		Pages.tab(main, 2, R.id.lv_activity_list);
		ListView list = (ListView) main.findViewById(R.id.lv_activity_list);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		// Two hundred milliseconds let the rows lay out before their text is read.
		AppTestSupport.settle(200);
		assertTrue(AppTestSupport.screenText(list).startsWith("新手指南\n三分钟了解一元云购\n晒单有礼\n晒出你的幸运，赢取红包\n"));

		// Position 1 and id 1 pick the second activity, and its page is checked through its
		// /m/act/2 path and title.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Pages.webPage(main, "晒单有礼", "/m/act/2", "晒单有礼");

		main.findViewById(R.id.rl_find_sun).performClick();
		SunSharingActivity share = AppTestSupport.follow(main, SunSharingActivity.class);
		assertEquals("1", share.getIntent().getStringExtra("type"));
	}
}
