/*
 * Checks the rules the home screens depend on, against a backend that is reset before each test.
 * The first test seeds stored preferences and a local cart line, then starts the app. It reads the
 * server's session table and cart to see that a third-party user is logged back in and that the
 * local line reaches the server cart. It then changes the stored password so that the next start's
 * login is refused and the stored session id is cleared. The second test drives the grid, the
 * detail screen, its join popup and the search screen, and checks the toast and cart state that
 * each refusal leaves.
 */
package com.jaldezo.yungou.home;

import static com.jaldezo.yungou.AppTestSupport.follow;
import static com.jaldezo.yungou.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jaldezo.yungou.AppTestSupport;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.DetailedInfo;
import com.jaldezo.yungou.bean.PeriodBean;
import com.jaldezo.yungou.db.GoodsDbHelper;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.NextCommodityActivity;
import com.jaldezo.yungou.ui.SearchActivity;
import com.jaldezo.yungou.util.PreferenceStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The rules the home jobs rest on: re-login at start, and what the detail, join and search refuse. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeRulesTest {

	/**
	 * Each test starts from a fresh backend, so sessions and cart rows left by another test cannot
	 * change the counts asserted here.
	 */
	@Before
	public void setUp() {
		AppTestSupport.freshBackend();
	}

	@Test
	public void startReLoginsThirdPartyUsersAndDropsARefusedSession() {
		// The preferences are written before the app starts, so startup finds a third-party login
		// whose session id the server does not know.
		PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
		prefs.setSessionId("stored-session");
		prefs.setThirdLogin("1");
		prefs.setUnionid("wxu3");
		prefs.setLoginTypeString("weixin");
		// A local cart line for nper 13 with 2 shares; after the re-login, user 3's server cart
		// must hold those 2 shares.
		DetailedInfo line = new DetailedInfo("13", "11", "中石化 加油卡 100元", "", "8", "1", "10.00", "2", 2, 8);
		new GoodsDbHelper(RuntimeEnvironment.getApplication()).saveGoods(line);
		AppTestSupport.startApp();
		// Only a new login replaces the stored id, and the server must map that new id to user 3.
		assertTrue(waitFor(() -> "3".equals(AppTestSupport.server(s -> s.sessions.get(prefs.getSessionId())))));
		assertEquals("购物达人", prefs.getUserName());
		assertTrue(waitFor(() -> JoinTest.cart("3", 13) == 2));
		assertFalse(BackendServer.plainRoutes().contains("user/thirdlogin"));

		// The second start uses a phone login whose stored password the server no longer accepts,
		// so the refused login must empty the stored session id.
		prefs.setThirdLogin("0");
		prefs.setRegistPhone("13800000001");
		prefs.setPassword("changed-elsewhere");
		AppTestSupport.startApp();
		assertTrue(waitFor(() -> prefs.getSessionId().isEmpty()));
	}

	@Test
	public void detailJoinAndSearchRefusals() throws Exception {
		// The login is written only into preferences, so the app starts already signed in as user
		// 1.
		HomeSteps.login("13800000001", "123456");
		MainActivity main = AppTestSupport.startApp();
		GridView grid = (GridView) main.findViewById(R.id.mgv_lidana);
		assertTrue(waitFor(() -> grid.getChildCount() == 10));
		// A tile's position depends on the sort order, so the tile for nper 13 is found by
		// scanning the adapter items.
		int tile = 0;
		while (!((PeriodBean) grid.getAdapter().getItem(tile)).nper_id.equals("13")) {
			tile++;
		}
		grid.getChildAt(tile).findViewById(R.id.rv_commodity_quan).performClick();
		NextCommodityActivity detail = follow(main, NextCommodityActivity.class);
		// Both the join bar and the goods name must be present before the join is tried, so that
		// the detail has finished loading.
		assertTrue(waitFor(() -> detail.findViewById(R.id.ll_commodity_jion).getVisibility() == View.VISIBLE
				&& ((TextView) detail.findViewById(R.id.tv_comm_name)).length() > 0));

		// the last 8 shares go to another user while the detail is open: the join is refused
		JSONObject other = AppTestSupport.api("user/login", "phone", "13900000004", "password", "654321", "cart_info", "");
		// Another user buys the last 8 shares of nper 13 while the detail is open, so the server
		// must refuse the join confirmed next.
		AppTestSupport.buy(other.getString("session_id"), "4", 13, 8);
		detail.findViewById(R.id.btn_commodity_detail_jion).performClick();
		PopupWindow popup = JoinTest.popup();
		popup.getContentView().findViewById(R.id.btn_com_one).performClick();
		popup.getContentView().findViewById(R.id.btn_pop_jion).performClick();
		assertTrue(waitFor(() -> !popup.isShowing()));
		// The refusal shows as a toast, and user 1's server cart keeps no share of nper 13.
		assertEquals("该期商品已满员", ShadowToast.getTextOfLatestToast());
		assertEquals(0, JoinTest.cart("1", 13));

		// A detail screen started directly with an id the backend lacks must finish itself and
		// toast that the period does not exist.
		Intent stale = new Intent(main, NextCommodityActivity.class).putExtra("commodity_id", "999");
		NextCommodityActivity gone = Robolectric.buildActivity(NextCommodityActivity.class, stale).setup().get();
		assertTrue(waitFor(gone::isFinishing));
		assertEquals("该期商品不存在", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.iv_lndiana_search).performClick();
		SearchActivity search = follow(main, SearchActivity.class);
		// An empty search toasts the empty-field message; after a 300 ms settle the result list
		// still has no adapter, so no results were filled in.
		search.findViewById(R.id.btn_search).performClick();
		assertEquals(main.getString(R.string.general_et_empty), ShadowToast.getTextOfLatestToast());
		AppTestSupport.settle(300);
		assertNull(((ListView) search.findViewById(R.id.lv_search_list)).getAdapter());
	}
}
