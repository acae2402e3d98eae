/*
 * Drives a logged-in user's winning records through the app against the in-process backend. The
 * tests cover listing wins after a failed offline load, claiming a prize (address, shipping,
 * receipt) and the empty lists that lead to a win with no address. openWins, row and win are
 * shared helpers. Server-side progress such as shipping and the draw is triggered by
 * BackendServer.advanceClock. Every read of BackendServer.state() holds that object's lock.
 */
package com.jaldezo.yungou.records;

import static com.jaldezo.yungou.AppTestSupport.follow;
import static com.jaldezo.yungou.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldezo.yungou.AppTestSupport;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.WinningRecord;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.MeActivity;
import com.jaldezo.yungou.ui.NewAddAddessActivity;
import com.jaldezo.yungou.ui.WinningRecordActivity;
import com.jaldezo.yungou.util.PreferenceStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.State;

/** My wins and claiming a prize: address, shipping, receipt. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PrizeTest {

	@Before
	public void setUp() {
		AppTestSupport.freshBackend();
	}

	/**
	 * The caller must already be logged in on the Me tab. The method returns only once the winning
	 * list has at least one row.
	 */
	static MeActivity openWins(MainActivity main) {
		main.findViewById(R.id.rl_me_winning).performClick();
		MeActivity wins = follow(main, MeActivity.class);
		ListView list = (ListView) wins.findViewById(R.id.mlv_winning_addess);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		return wins;
	}

	/**
	 * Finds the row by the WinningRecord's commoditynperid and inflates a fresh view for it with
	 * getView(i, null, list). This works even when the row is scrolled off screen.
	 */
	static View row(MeActivity wins, String nper) {
		ListView list = (ListView) wins.findViewById(R.id.mlv_winning_addess);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (nper.equals(((WinningRecord) list.getAdapter().getItem(i)).commoditynperid)) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		// Failing with the nper in the message shows which win was missing.
		throw new AssertionError("no win for nper " + nper);
	}

	static State.Win win(int id) {
		// Synchronizes on the same state object as the other state reads in these tests.
		synchronized (BackendServer.state()) {
			return BackendServer.state().wins.get(id);
		}
	}

	@Test
	public void myWinningRecords() throws Exception {
		MainActivity main = RecSteps.loginOnMeTab("13900000004", "654321");
		// with no network the load fails and its spinner stops; back online a pull loads the list
		AppTestSupport.networkDown();
		main.findViewById(R.id.rl_me_winning).performClick();
		MeActivity wins = follow(main, MeActivity.class);
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) wins.findViewById(R.id.refreshlayout);
		assertTrue(waitFor(() -> !refresh.isRefreshing()));
		// The backend is brought back before the pull, so the reload from the drag can succeed.
		BackendServer.ensureStarted();
		// Six move events go from y=10 to y=660, about 108 px each, with the finger released at
		// 660.
		RecSteps.drag(refresh, 10, 660);
		ListView list = (ListView) wins.findViewById(R.id.mlv_winning_addess);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		List<String> npers = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			npers.add(((WinningRecord) list.getAdapter().getItem(i)).commoditynperid);
		}
		// newest win first; steps 3 (shipped), 1 (won) and 5 (shared) as the server keeps them
		assertEquals(List.of("5", "3", "2"), npers);
		assertEquals("确认收货", ((Button) row(wins, "5").findViewById(R.id.btn_winning_record)).getText().toString());
		assertEquals("确认收货地址", ((Button) row(wins, "3").findViewById(R.id.btn_winning_record)).getText().toString());
		View done = row(wins, "2");
		assertEquals(View.GONE, done.findViewById(R.id.btn_winning_record).getVisibility());
		assertEquals("已签收", ((TextView) done.findViewById(R.id.tv_winning_record_tv)).getText().toString());
		// Asserts that BackendServer's plainRoutes does not include the winning-record route.
		assertFalse(BackendServer.plainRoutes().contains("buy/personalwinrecord"));
	}

	@Test
	public void claimPrizeAddressShippingReceipt() throws Exception {
		MainActivity main = RecSteps.loginOnMeTab("13900000004", "654321");
		PreferenceStore prefs = PreferenceStore.getInstance(main);
		// Adds a second address for user 4 through the API, so the address list later has exactly
		// two entries.
		JSONObject added = AppTestSupport.api("user/addressAdd", "session_id", prefs.getSessionId(), "uid", "4", "name", "钱七",
				"phone", "13900000044", "provice", "广东省", "provice_id", "19", "city", "深圳市", "city_id", "3",
				"area", "南山区", "area_id", "5", "address", "科技园1号", "type", "0");
		String newAddress = added.getJSONObject("info").getString("address_id");
		MeActivity wins = openWins(main);

		// step 1: the default address is offered; another one is chosen from the address list
		row(wins, "3").findViewById(R.id.btn_winning_record).performClick();
		WinningRecordActivity prize = follow(wins, WinningRecordActivity.class);
		assertTrue(waitFor(() -> prize.findViewById(R.id.rl_winning_confirm_addess).isShown()));
		assertTrue(AppTestSupport.screenText(prize.findViewById(R.id.rl_winning_confirm_addess)).contains("文三路90号"));
		prize.findViewById(R.id.btn_winning_other).performClick();
		// A one-element array lets followForResult's lambda hand back the request for
		// deliverResult.
		ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
		NewAddAddessActivity addresses = RecSteps.followForResult(prize, NewAddAddessActivity.class, pick);
		ListView list = (ListView) addresses.findViewById(R.id.lv_newaddress_list);
		// Waiting for exactly 2 rows means both the default address and the new one have loaded.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		// The list order is not assumed. The position is whichever of the two rows carries the new
		// address_id: 0 if the first does, otherwise 1.
		int pos = ((com.jaldezo.yungou.bean.Address) list.getAdapter().getItem(0)).address_id.equals(newAddress) ? 0 : 1;
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		// Asserts the address list has finished, then passes its result code and intent back to
		// the prize page.
		RecSteps.deliverResult(prize, pick[0], addresses);
		assertEquals("钱七", ((TextView) prize.findViewById(R.id.tv_winning_addess_name)).getText().toString());
		prize.findViewById(R.id.btn_winning_confirm).performClick();
		// Confirmation is asynchronous, so the test polls the server state until the win reaches
		// step 2.
		assertTrue(waitFor(() -> win(3).step == 2));
		assertEquals(newAddress, win(3).address.optString("address_id"));
		assertTrue(waitFor(() -> prize.findViewById(R.id.ll_win_addess).isShown()));
		assertTrue(AppTestSupport.screenText(prize.findViewById(R.id.ll_win_addess)).contains("科技园1号"));

		// the server ships a minute after the confirmation; the prize page then shows the waybill
		BackendServer.advanceClock(61);
		// Tapping the item body, not the button, opens a new prize page, which must now show the
		// shipped state.
		row(wins, "3").findViewById(R.id.ll_winnig_item).performClick();
		WinningRecordActivity shipped = follow(wins, WinningRecordActivity.class);
		assertTrue(waitFor(() -> shipped.findViewById(R.id.btn_confirm_take).isShown()));
		assertEquals(3, win(3).step);
		String logistics = AppTestSupport.screenText(shipped.findViewById(R.id.ll_win_logistics_info));
		assertTrue(logistics, logistics.contains("顺丰速运") && logistics.contains(win(3).waybill));

		// receipt: step 4, and a share order waits to be written
		shipped.findViewById(R.id.btn_confirm_take).performClick();
		// Waits for both the server step and the harvest-time view, because the page updates only
		// after the server answers.
		assertTrue(waitFor(() -> win(3).step == 4 && shipped.findViewById(R.id.tv_win_harvest_time).isShown()));
		assertEquals(View.GONE, shipped.findViewById(R.id.btn_confirm_take).getVisibility());
		synchronized (BackendServer.state()) {
			boolean pending = false;
			// Checks that at least one share for win 3 is still incomplete, using OR so a later
			// share cannot clear the flag.
			for (State.Share s : BackendServer.state().shares.values()) {
				pending |= s.win.id == 3 && !s.complete;
			}
			assertTrue(pending);
		}
	}

	@Test
	public void emptyListsThenAFreshWinWithoutAddress() throws Exception {
		MainActivity main = RecSteps.loginOnMeTab("13800000001", "123456");
		// no wins: code 139 shows the empty text; no shares: code 144 likewise
		main.findViewById(R.id.rl_me_winning).performClick();
		MeActivity noWins = follow(main, MeActivity.class);
		assertTrue(waitFor(() -> noWins.findViewById(R.id.tv_win_record_null).isShown()));
		// On the empty response the list is never given an adapter.
		assertEquals(null, ((ListView) noWins.findViewById(R.id.mlv_winning_addess)).getAdapter());
		main.findViewById(R.id.rl_me_the_sun).performClick();
		MeActivity noShares = follow(main, MeActivity.class);
		assertTrue(waitFor(() -> noShares.findViewById(R.id.tv_share_null).isShown()));

		// user 1 buys every share of nper 10 and removes the only address; the draw is a sure win
		PreferenceStore prefs = PreferenceStore.getInstance(main);
		String session = prefs.getSessionId();
		AppTestSupport.buy(session, "1", 10, 299);
		// Removes address 1, which the test comment calls user 1's only address, so the prize page
		// finds no default.
		AppTestSupport.api("user/addressDelete", "session_id", session, "address_id", "1");
		// Advancing one unit past State.COUNTDOWN takes the sold-out nper 10 past its countdown to
		// the draw.
		BackendServer.advanceClock(State.COUNTDOWN + 1);

		MeActivity wins = openWins(main);
		assertEquals("确认收货地址", ((Button) row(wins, "10").findViewById(R.id.btn_winning_record)).getText().toString());
		row(wins, "10").findViewById(R.id.btn_winning_record).performClick();
		WinningRecordActivity prize = follow(wins, WinningRecordActivity.class);
		// no default address: only "add an address"; the address list answers 118 and offers to add one
		assertTrue(waitFor(() -> prize.findViewById(R.id.btn_winning_newly_added).isShown()));
		assertEquals(View.GONE, prize.findViewById(R.id.rl_winning_confirm_addess).getVisibility());
		prize.findViewById(R.id.btn_winning_newly_added).performClick();
		// The result is not delivered here, so a throwaway array is passed for the request.
		NewAddAddessActivity addresses = RecSteps.followForResult(prize, NewAddAddessActivity.class, new ShadowActivity.IntentForResult[1]);
		assertTrue(waitFor(() -> addresses.findViewById(R.id.bt_newadd_address).isShown()));
		// An empty address list hides the list container and shows only the add button.
		assertEquals(View.GONE, addresses.findViewById(R.id.ll_newaddress_list).getVisibility());
	}
}
