package com.jaldezo.yungou.newest;

import static com.jaldezo.yungou.AppTestSupport.screenText;
import static com.jaldezo.yungou.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldezo.yungou.AppTestSupport;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.NextCommodityActivity;
import com.jaldezo.yungou.ui.fragment.main.MainFragment;
import com.jaldezo.yungou.ui.fragment.main.NewestFragment;
import com.jaldezo.yungou.util.FlowRadioGroup;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.State;

/** The newest-announced tab (tab 1): periods counting down and announced, paged by offset. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NewestTest {

	@Before
	public void setUp() {
		// Each test starts from a newly seeded backend, because the tests below sell out periods
		// and advance its clock.
		AppTestSupport.freshBackend();
	}

	/** 6 seeded + 5 sold-out periods: page 1 holds 10, page 2 the last one; the ten-yuan badge; reload; detail. */
	@Test
	public void newestTabListsPagesReloadsAndOpensDetail() throws Exception {
		// sellOut needs a selling period of goods 9 on every pass. Five passes depend on each
		// sell-out leaving a new one open. 6 seeded plus 5 gives the 11 rows.
		for (int k = 0; k < 5; k++) {
			sellOut(9);
		}
		// Backend state is changed only while holding its lock, as everywhere in these tests.
		synchronized (BackendServer.state()) {
			BackendServer.state().goods.get(7).pics.set(0, ""); // nper 2's goods has no picture
		}
		MainActivity main = AppTestSupport.startApp();
		GridView grid = openNewest(main);
		// 11 rows means both pages came in: 10 on the first page, 1 on the second.
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 11));
		AppTestSupport.settle(300);
		// Checked again after settling, so a late extra load that grew the list would fail here.
		assertEquals(11, grid.getAdapter().getCount());
		// The newest period comes first and is still counting down.
		assertTrue(screenText(grid), screenText(grid).startsWith("京东E卡 50元\n期号：20\n揭晓倒计时\n0"));

		// the end of the list: nper 2 (ten-yuan goods, won by 夺宝王) and nper 1 announced
		grid.setSelection(10);
		AppTestSupport.settle(300);
		assertTrue(screenText(grid), screenText(grid).contains("期号：1\n获得者：小云"));
		// Scrolling back rebinds recycled rows, so nper 2 may land in a row that last showed a
		// picture.
		grid.setSelection(8);
		AppTestSupport.settle(300);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View row = grid.getChildAt(i);
			// Checked both ways: only nper 2's row shows the ten-yuan badge.
			boolean ten = ((TextView) row.findViewById(R.id.tv_newest_No)).getText().toString().equals("期号：2");
			assertEquals(ten, row.findViewById(R.id.iv_newest_ten).getVisibility() == View.VISIBLE);
			// its recycled row shows the stand-in, not the picture of the item it showed before
			Drawable pic = ((ImageView) row.findViewById(R.id.iv_newest_pic)).getDrawable();
			// A row without a picture must show the watch placeholder, not the image it was bound
			// to before.
			assertTrue(!ten || shadowOf(pic).getCreatedFromResId() == R.drawable.watch);
		}

		// the longest countdown (180 s) plus 10 s passes: the list reloads and shows the draws
		BackendServer.advanceClock(181);
		// Runs the app's timers for 191 s, one second past 180 + 10, so the reload is due.
		ShadowLooper.idleMainLooper(191, TimeUnit.SECONDS);
		// After the reload, the first period shows its winner instead of a countdown.
		assertTrue(waitFor(() -> screenText(grid).startsWith("京东E卡 50元\n期号：20\n获得者：夺宝王")));
		assertFalse(screenText(grid).contains("揭晓倒计时"));

		grid.getChildAt(0).findViewById(R.id.rv_newest_quan).performClick();
		NextCommodityActivity detail = AppTestSupport.follow(main, NextCommodityActivity.class);
		// The detail opens by the period number shown in the row.
		assertEquals("20", detail.getIntent().getStringExtra("commodity_id"));
	}

	/** A full second page shows the footer; a tap on it finds no third page (after a retry when it fails) and the footer goes. */
	@Test
	public void footerLoadsNextPageUntilTheEnd() throws Exception {
		// 6 seeded plus 14 sold out makes 20 periods, two full pages. The adapter counts the
		// footer as a 21st item.
		for (int k = 0; k < 14; k++) {
			sellOut(9);
		}
		MainActivity main = AppTestSupport.startApp();
		GridView grid = openNewest(main);
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 21));
		grid.setSelection(20);
		AppTestSupport.settle(300);
		// The footer is looked up only after it has been scrolled into view.
		View footer = main.findViewById(R.id.foot_view_layout);
		assertEquals("点击加载更多", ((TextView) footer.findViewById(R.id.footview_text)).getText().toString());

		// with no connection the next page fails: the footer offers to try again, then asks for it
		AppTestSupport.networkDown();
		footer.performClick();
		assertTrue(waitFor(() -> footer.findViewById(R.id.footview_button).isShown()));
		// A failed page leaves the list unchanged.
		assertEquals(21, grid.getAdapter().getCount());
		// Brings the backend back before the retry.
		BackendServer.ensureStarted();
		footer.findViewById(R.id.footview_button).performClick();
		// The third page is empty, so the footer item is dropped and the count falls to 20.
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 20));
		AppTestSupport.settle(300);
		assertTrue(screenText(grid).contains("期号：1\n"));
		// Either outcome passes: the footer detached or merely hidden.
		assertTrue(main.findViewById(R.id.foot_view_layout) == null || !main.findViewById(R.id.foot_view_layout).isShown());

		// a pull to refresh starts over: scrolling to the bottom loads again and finds the end
		newest(main).onRefresh();
		// The refresh loads both pages again, with the footer.
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 21));
		grid.setSelection(20);
		AppTestSupport.settle(300);
		// a finger pushes the list up at its end and rests before lifting, so it stops there
		long t = SystemClock.uptimeMillis();
		// Down at y 300, then moves up in 20 px steps to 100. The event times are t + 300 - y: 20
		// ms for 280, 200 ms for 100.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int y = 280; y >= 100; y -= 20) {
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		// The lift comes 800 ms after the last move, so there is no fling and the list rests at
		// its end.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 100, 0));
		// Reaching the end loads the next page, which is empty, so the footer goes.
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 20));
	}

	/** The list can't be had: the spinner stops and a refresh loads it; a countdown left when the app is closed ends quietly. */
	@Test
	public void failedLoadRetriesAndCountdownEndsQuietlyAfterExit() throws Exception {
		// 6 seeded plus 1 sold out gives the 7 rows expected below.
		sellOut(9);
		MainActivity main = AppTestSupport.startApp();
		// Cut after start but before the tab opens, so this tab's first load fails.
		AppTestSupport.networkDown();
		Pages.tab(main, 1, R.id.mgv_newest);
		GridView grid = (GridView) main.findViewById(R.id.mgv_newest);
		// The spinner must stop on failure too.
		assertTrue(waitFor(() -> !((SwipeRefreshLayout) grid.getParent()).isRefreshing()));

		BackendServer.ensureStarted();
		newest(main).onRefresh();
		assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 7));

		// the user leaves the app while the 180 s countdown runs, and the system destroys the screen
		main.finish();
		((ActivityController<?>) ReflectionHelpers.getField(shadowOf(main), "controller")).pause().stop().destroy();
		// Nothing is asserted. The test fails only if the countdown's timers throw when they fire
		// after destroy.
		BackendServer.advanceClock(181);
		ShadowLooper.idleMainLooper(191, TimeUnit.SECONDS);
	}

	static NewestFragment newest(MainActivity main) {
		// The tabs are child fragments of MainFragment, not of the activity.
		MainFragment tabs = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.base_main_fragment);
		for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
			if (f instanceof NewestFragment) {
				return (NewestFragment) f;
			}
		}
		// Also thrown if the newest tab has not been added yet.
		throw new AssertionError("no newest tab");
	}

	static GridView openNewest(MainActivity main) {
		((FlowRadioGroup) main.findViewById(R.id.main_tab_radiogroup)).getRadioButtonAt(1).performClick();
		// Waits for both the view and its adapter, which is set only after the first load.
		assertTrue(waitFor(() -> main.findViewById(R.id.mgv_newest) != null
				&& ((GridView) main.findViewById(R.id.mgv_newest)).getAdapter() != null));
		return (GridView) main.findViewById(R.id.mgv_newest);
	}

	/** User 4 buys every share left in the goods' selling period through the backend's own API. */
	static void sellOut(int goodsId) throws Exception {
		State st = BackendServer.state();
		String sid = call("user/login", "phone", "13900000004", "password", "654321").getString("session_id");
		State.Period x = null;
		synchronized (st) {
			for (State.Period p : st.periods.values()) {
				// If several periods of the goods are selling, the last one iterated is taken.
				if (p.g.id == goodsId && p.status == 1) {
					x = p;
				}
			}
		}
		// Requires a selling period (status 1); otherwise x is null and this throws. num is
		// everything left, so the period sells out.
		call("cart/addcart", "session_id", sid, "nper_id", "" + x.id, "num", "" + x.remain());
		int cartId;
		synchronized (st) {
			// The cart item just added is the last one in the list.
			cartId = st.cart.get(st.cart.size() - 1).id;
		}
		JSONObject order = call("order/submitorder", "session_id", sid, "cart_id", "" + cartId).getJSONObject("info");
		call("order/balancepay", "session_id", sid, "order_id", order.getString("order_id"));
	}

	static JSONObject call(String route, String... kv) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		// Arguments alternate key and value. An odd count throws at kv[i + 1].
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		// Calls the backend's API directly, with no uploaded parts and the loopback address as
		// client.
		JSONObject r = BackendServer.state().api(route, p, new ArrayList<State.Part>(), "127.0.0.1");
		// Any code other than "200" fails, with the whole response as the message.
		assertEquals(r.toString(), "200", r.getString("code"));
		return r;
	}
}
