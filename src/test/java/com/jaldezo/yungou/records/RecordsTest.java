package com.jaldezo.yungou.records;

import static com.jaldezo.yungou.AppTestSupport.follow;
import static com.jaldezo.yungou.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldezo.yungou.AppTestSupport;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.config.AppConfig;
import com.jaldezo.yungou.ui.BalaceRecordActivity;
import com.jaldezo.yungou.ui.LndianaDetailActivity;
import com.jaldezo.yungou.ui.LndianaNumberActivity;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.NextCommodityActivity;
import com.jaldezo.yungou.ui.adapter.LndianaRecordsAdapter;
import com.jaldezo.yungou.util.FooterView;
import com.jaldezo.yungou.util.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import backend.BackendServer;
import backend.State;

/** My participation records: the three tabs paged to the end, "join again", a record's orders and codes. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RecordsTest {

	@Before
	public void setUp() {
		AppTestSupport.freshBackend();
	}

	/** The user's periods, newest purchase first, with a status test as the tab applies it. */
	static List<Integer> joined(String uid, java.util.function.IntPredicate status) {
		State s = BackendServer.state();
		synchronized (s) {
			// Walking from the last record back, the set keeps each period at its latest purchase,
			// giving newest first without duplicates.
			LinkedHashSet<State.Period> set = new LinkedHashSet<>();
			for (int k = s.records.size() - 1; k >= 0; k--) {
				if (s.records.get(k).uid.equals(uid)) {
					set.add(s.records.get(k).p);
				}
			}
			List<Integer> ids = new ArrayList<>();
			for (State.Period p : set) {
				// The status filter runs after ordering, so the tab keeps the same relative order.
				if (status.test(p.status)) {
					ids.add(p.id);
				}
			}
			// Only ids leave the lock. No backend objects are returned.
			return ids;
		}
	}

	/** The nper ids the list shows (the footer row has none). */
	static List<Integer> shown(ListView list) {
		List<Integer> ids = new ArrayList<>();
		LndianaRecordsAdapter adapter = (LndianaRecordsAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			String id = ((com.jaldezo.yungou.bean.JoinRecord) adapter.getItem(i)).nper_id;
			// The footer row's item has no nper id.
			if (id != null) {
				ids.add(Integer.valueOf(id));
			}
		}
		return ids;
	}

	/**
	 * Waits for the list to show the expected records, tapping the footer row ("load more") at the
	 * list's end whenever it shows, until an empty page removes it.
	 */
	static void pageToEnd(ListView list, List<Integer> expected) {
		for (int taps = 0; ; taps++) {
			// Waits until either more pages remain or the list already matches.
			assertTrue(waitFor(() -> list.getAdapter() != null
					&& (((LndianaRecordsAdapter) list.getAdapter()).isHasMore() || shown(list).equals(expected))));
			LndianaRecordsAdapter adapter = (LndianaRecordsAdapter) list.getAdapter();
			if (!adapter.isHasMore()) {
				break;
			}
			// Guards against a footer that never goes away.
			assertTrue(taps < 5);
			int before = adapter.getCount();
			footerShown(list).performClick();
			// A page has arrived once the count changes, or an empty page has cleared hasMore.
			assertTrue(waitFor(() -> !adapter.isHasMore() || adapter.getCount() != before));
		}
		assertEquals(expected, shown(list));
	}

	/** Scrolls the list to its end, where the footer row ("load more") shows. */
	static FooterView footerShown(ListView list) {
		LndianaRecordsAdapter adapter = (LndianaRecordsAdapter) list.getAdapter();
		// Selecting the last item lays out the footer row so it can be shown and tapped.
		list.setSelection(adapter.getCount() - 1);
		assertTrue(waitFor(() -> adapter.getFooterView() != null && adapter.getFooterView().isShown()));
		return adapter.getFooterView();
	}

	@Test
	public void participationRecordsPagedAndJoinAgain() throws Exception {
		MainActivity main = RecSteps.loginOnMeTab("13900000004", "654321");
		// nper 6 is drawn; user 4 sells out nper 8, which counts down for the rest of the test
		BackendServer.advanceClock(91);
		// 40 is what remains of nper 8, so this purchase sells it out and starts its countdown.
		AppTestSupport.buy(PreferenceStore.getInstance(main).getSessionId(), "4", 8, 40);
		// with no network each tab's load fails and its spinner stops
		AppTestSupport.networkDown();
		main.findViewById(R.id.rl_me_balance_record).performClick();
		BalaceRecordActivity records = follow(main, BalaceRecordActivity.class);
		ViewPager pager = (ViewPager) records.findViewById(R.id.vp_balace_pager);
		// Tab order is all, in progress (status below 3), then announced (status 3), matching the
		// filters below.
		int[] lists = {R.id.mlv_personal_list, R.id.mlv_alredy_list, R.id.mlv_being_list};
		for (int tab = 0; tab < 3; tab++) {
			pager.setCurrentItem(tab);
			SwipeRefreshLayout refresh = (SwipeRefreshLayout) records.findViewById(lists[tab]).getParent();
			// Each tab is visited so that its own failed load runs.
			assertTrue(waitFor(() -> !refresh.isRefreshing()));
		}
		BackendServer.ensureStarted();
		List<List<Integer>> expected = new ArrayList<>();
		// Read after the purchase, so the expected lists include nper 8.
		expected.add(joined("4", st -> true));
		expected.add(joined("4", st -> st < 3));
		expected.add(joined("4", st -> st == 3));
		// Eleven periods, so tab 0 has to page.
		assertEquals(11, expected.get(0).size());
		for (int tab = 0; tab < 3; tab++) {
			pager.setCurrentItem(tab);
			ListView list = (ListView) records.findViewById(lists[tab]);
			// back online a pull reloads the tab
			RecSteps.drag((View) list.getParent(), 10, 660);
			if (tab == 0) {
				// a next page that fails offers a retry, which loads it
				assertTrue(waitFor(() -> list.getAdapter() != null && ((LndianaRecordsAdapter) list.getAdapter()).isHasMore()));
				FooterView footer = footerShown(list);
				// Cut only after the first page, so only the next page fails.
				AppTestSupport.networkDown();
				footer.performClick();
				assertTrue(waitFor(() -> footer.findViewById(R.id.footview_button).isShown()));
				BackendServer.ensureStarted();
				footer.findViewById(R.id.footview_button).performClick();
			}
			pageToEnd(list, expected.get(tab));
			if (tab == 0) {
				// paged to the end, pulled again: scrolling to the end of the new list loads its next page
				list.setSelection(0);
				// A pull refreshes only when the list is at its top.
				assertTrue(waitFor(() -> list.getFirstVisiblePosition() == 0));
				// A pull replaces the adapter. The old one is kept to tell when the reload has
				// landed.
				LndianaRecordsAdapter ended = (LndianaRecordsAdapter) list.getAdapter();
				RecSteps.drag((View) list.getParent(), 10, 660);
				assertTrue(waitFor(() -> list.getAdapter() != ended && ((LndianaRecordsAdapter) list.getAdapter()).isHasMore()));
				footerShown(list);
				// A drag up at the end scrolls past the footer. Reaching the end there loads the
				// next page without a tap.
				RecSteps.drag(list, list.getHeight() * 3 / 4, list.getHeight() / 4);
				assertTrue(waitFor(() -> !((LndianaRecordsAdapter) list.getAdapter()).isHasMore()));
				assertEquals(expected.get(0), shown(list));
			}
		}
		assertFalse(BackendServer.plainRoutes().contains("buy/personindiana"));

		// in progress: nper 8 counts down and has no winner yet
		ListView ing = (ListView) records.findViewById(R.id.mlv_alredy_list);
		// A row built for nper 8, found by its position in the shown list.
		View counting = ing.getAdapter().getView(shown(ing).indexOf(8), null, ing);
		assertEquals(View.VISIBLE, counting.findViewById(R.id.rl_lndiana_ll).getVisibility());
		assertEquals(View.GONE, counting.findViewById(R.id.tv_personal_total).getVisibility());

		// "join again" on an announced record opens the goods' selling period
		ListView done = (ListView) records.findViewById(R.id.mlv_being_list);
		// Row index from the expected order, which the list was just shown to match.
		int row = expected.get(2).indexOf(2);
		done.getAdapter().getView(row, null, done).findViewById(R.id.btn_lndiana_again).performClick();
		Intent next = RecSteps.started(records);
		assertEquals(NextCommodityActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13", next.getStringExtra("commodity_id"));

		// the Me rows "in progress" and "announced" open their own tabs
		main.findViewById(R.id.rl_me_arrow).performClick();
		// The in-progress row opens tab 1 and the announced row opens tab 2.
		assertEquals(1, ((ViewPager) follow(main, BalaceRecordActivity.class).findViewById(R.id.vp_balace_pager)).getCurrentItem());
		main.findViewById(R.id.rl_me_announced).performClick();
		assertEquals(2, ((ViewPager) follow(main, BalaceRecordActivity.class).findViewById(R.id.vp_balace_pager)).getCurrentItem());
	}

	@Test
	public void recordDetailAndCodes() {
		MainActivity main = RecSteps.loginOnMeTab("13900000004", "654321");
		// the goods of nper 5 has no picture
		synchronized (BackendServer.state()) {
			// Clears the goods' picture, so every period of that goods loses it, not only nper 5.
			BackendServer.state().periods.get(5).g.pics.set(0, "");
		}
		main.findViewById(R.id.rl_me_balance_record).performClick();
		BalaceRecordActivity records = follow(main, BalaceRecordActivity.class);
		ListView all = (ListView) records.findViewById(R.id.mlv_personal_list);
		assertTrue(waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() > 0));
		// a row that showed a picture, reused for a record without one, shows the placeholder
		View row = all.getAdapter().getView(shown(all).indexOf(7), null, all);
		ImageView pic = (ImageView) row.findViewById(R.id.iv_lnd_img);
		// Wait until the real picture has replaced the placeholder.
		assertTrue(waitFor(() -> shadowOf(pic.getDrawable()).getCreatedFromResId() != R.drawable.watch));
		// The same view is rebound for nper 5 as the recycled convertView.
		all.getAdapter().getView(shown(all).indexOf(5), row, all);
		assertEquals(R.drawable.watch, shadowOf(pic.getDrawable()).getCreatedFromResId());
		// User 4's own record, so the detail is opened with type "0".
		checkCodes(records, all, 7, "4", "0");
		assertFalse(BackendServer.plainRoutes().contains("buy/personindianadetails"));
	}

	/**
	 * Taps "view codes" on the record of the period, then the order row on the record's detail page
	 * ("0" mine, "1" another user's): the codes shown are the user's codes of that period.
	 */
	static void checkCodes(Activity host, ListView list, int nper, String uid, String type) {
		list.getAdapter().getView(shown(list).indexOf(nper), null, list).findViewById(R.id.tv_search_surplus).performClick();
		LndianaDetailActivity detail = follow(host, LndianaDetailActivity.class);
		assertEquals(type, detail.getIntent().getStringExtra("type"));
		ListView orders = (ListView) detail.findViewById(R.id.lv_lndiana_detail);
		assertTrue(waitFor(() -> orders.getAdapter() != null));
		List<Integer> codes = new ArrayList<>();
		State s = BackendServer.state();
		synchronized (s) {
			// Gathers the user's codes from all of the user's records in the period.
			for (State.Record r : s.periods.get(nper).records) {
				if (r.uid.equals(uid)) {
					codes.addAll(r.codes);
				}
			}
		}
		Collections.sort(codes);
		// All of the user's purchases must show as a single order row.
		assertEquals(1, orders.getAdapter().getCount());
		// Only checks that the code count appears somewhere in the text.
		assertTrue(AppTestSupport.screenText(detail.findViewById(R.id.tv_lndiana_involved)).contains("" + codes.size()));
		orders.getAdapter().getView(0, null, orders).findViewById(R.id.tv_lndiana_handle).performClick();
		LndianaNumberActivity numbers = follow(detail, LndianaNumberActivity.class);
		GridView grid = (GridView) numbers.findViewById(R.id.gv_lndiana_number);
		assertTrue(waitFor(() -> grid.getAdapter() != null));
		List<Integer> shownCodes = new ArrayList<>();
		ListAdapter a = grid.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Codes are shown offset by AppConfig.baseLuckNum, so subtracting it recovers the
			// stored code.
			shownCodes.add(Integer.valueOf(((TextView) a.getView(i, null, grid).findViewById(R.id.tv_lndiana_g)).getText().toString()) - AppConfig.baseLuckNum);
		}
		// Compared in order: the grid must list the codes ascending.
		assertEquals(codes, shownCodes);
	}
}
