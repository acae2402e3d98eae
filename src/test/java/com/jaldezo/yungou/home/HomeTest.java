/*
 * Drives the home tab from a fresh app start against a backend that is reset before each test. The
 * tests start MainActivity through AppTestSupport and wait on views or on server state read
 * through AppTestSupport.server. They also change that state directly, by clearing banners, buying
 * shares or advancing the clock, so the screen shows a chosen case. Covered are the startup config
 * copy, the silent re-login and update dialog, sorting, paging and refreshing the goods grid, the
 * banner targets, and the win ticker with its winner popup.
 */
package com.jaldezo.yungou.home;

import static com.jaldezo.yungou.AppTestSupport.follow;
import static com.jaldezo.yungou.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jaldezo.yungou.AppTestSupport;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.PeriodBean;
import com.jaldezo.yungou.bean.PeriodBriefBean;
import com.jaldezo.yungou.config.AppConfig;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.NextCommodityActivity;
import com.jaldezo.yungou.ui.SearchActivity;
import com.jaldezo.yungou.ui.activity.WebActivity;
import com.jaldezo.yungou.ui.fragment.main.LndianaFragment;
import com.jaldezo.yungou.util.LJAdverView;
import com.jaldezo.yungou.util.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.State;

/** The home tab from the app's start: config, silent re-login, update check, the goods grid. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeTest {

	@Before
	public void setUp() {
		// A fresh backend per test keeps purchases made in one test from changing the popularity
		// order or the shares left in another.
		AppTestSupport.freshBackend();
	}

	@Test
	public void homeOpensWithConfigReloginAndUpdateCheck() throws Exception {
		PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
		HomeSteps.login("13800000001", "123456");
		// The stored session is replaced by one the server does not know, so the start must log in
		// again with the stored phone and password; the server then maps the new id to user 1.
		prefs.setSessionId("expired-session");
		// no banner is on today: the home shows no carousel
		JSONArray banners = ReflectionHelpers.getField(BackendServer.state(), "banners");
		// The banner array is emptied in place through reflection before the app starts, so the
		// first home load already receives no banners.
		while (banners.length() > 0) {
			banners.remove(0);
		}
		MainActivity main = AppTestSupport.startApp();

		// The app must store exactly the server's calculation_details string as its config value.
		assertTrue(waitFor(() -> AppTestSupport.server(s -> s.config.optString("calculation_details"))
				.equals(prefs.getCalculationDetails())));
		assertTrue(waitFor(() -> "1".equals(AppTestSupport.server(s -> s.sessions.get(prefs.getSessionId())))));
		// Two hundred milliseconds of main-looper time let the queued startup work run before the
		// dialog check.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		// the spinners of the home's first loads are alert dialogs too: wait for the update dialog
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(update.isShowing());
		// The dialog text must be the release description the backend serves, and with no banners
		// the carousel layout is GONE.
		assertEquals(BackendServer.state().release.getString("desc"),
				shadowOf(update).getMessage().toString());
		assertEquals(View.GONE, main.findViewById(R.id.layout_viewager_content).getVisibility());
	}

	@Test
	public void browseSortLoadMoreRefreshAndOpenTile() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		LndianaFragment home = HomeSteps.home(main);
		GridView grid = (GridView) main.findViewById(R.id.mgv_lidana);
		assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10));
		// Each pair is a sort control, looked up by id name, and the nper expected first after
		// tapping it; a second tap on demand gives 13 first instead of 7.
		String[][] orders = {{"rl_lndiana_progress", "12"}, {"rl_lndiana_newst", "8"}, {"rl_lndiana_demand", "7"},
				{"rl_lndiana_demand", "13"}, {"rl_lndiana_pop", "7"}};
		for (String[] o : orders) {
			// A new adapter instance shows that the re-sorted list arrived, so the wait compares
			// adapter references.
			Object before = grid.getAdapter();
			main.findViewById(main.getResources().getIdentifier(o[0], "id", main.getPackageName())).performClick();
			assertTrue(o[0], waitFor(() -> grid.getAdapter() != before));
			assertEquals(o[0], o[1], ((PeriodBean) grid.getAdapter().getItem(0)).nper_id);
		}
		// Load-more is tapped while ten items show; once the control hides, the count is still 10,
		// so no items were appended.
		main.findViewById(R.id.ll_lndiana_load).performClick();
		assertTrue(waitFor(() -> main.findViewById(R.id.ll_lndiana_load).getVisibility() == View.GONE));
		assertEquals(10, grid.getAdapter().getCount());

		// four purchases make nper 16 the most popular; a pull to refresh shows it first
		String other = AppTestSupport.api("user/login", "phone", "13900000004", "password", "654321", "cart_info", "")
				.getString("session_id");
		// Four single-share buys by user 4 make nper 16 the most popular, and onRefresh is called
		// on the fragment directly in place of the pull gesture.
		for (int i = 0; i < 4; i++) {
			AppTestSupport.buy(other, "4", 16, 1);
		}
		Object before = grid.getAdapter();
		home.onRefresh();
		assertTrue(waitFor(() -> grid.getAdapter() != before && grid.getChildCount() == 10));
		assertEquals("16", ((PeriodBean) grid.getAdapter().getItem(0)).nper_id);
		// The first tile opens the detail for nper 16, passed as the commodity_id extra.
		grid.getChildAt(0).findViewById(R.id.rv_commodity_quan).performClick();
		NextCommodityActivity detail = follow(main, NextCommodityActivity.class);
		assertEquals("16", detail.getIntent().getStringExtra("commodity_id"));
	}

	@Test
	public void bannerTapsOpenDetailWebPageAndSearch() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		assertTrue(waitFor(() -> main.findViewById(R.id.viewPager) != null
				&& ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter() != null));
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		// Five banner pages are expected once the pager has an adapter.
		assertEquals(5, pager.getAdapter().getCount());

		// Each page is made current without animation before the pager's first child is tapped:
		// page 1 opens goods detail 7, page 2 a web page, page 3 a search.
		pager.setCurrentItem(1, false);
		pager.getChildAt(0).performClick();
		assertEquals("7", follow(main, NextCommodityActivity.class).getIntent().getStringExtra("commodity_id"));

		pager.setCurrentItem(2, false);
		pager.getChildAt(0).performClick();
		WebActivity web = follow(main, WebActivity.class);
		String url = shadowOf((WebView) web.findViewById(R.id.wv_web_show)).getLastLoadedUrl();
		// The web view must load the banner URL unchanged, and fetching that URL from the server
		// must return the guide page.
		assertEquals("http://shop.example/m/banner/2?a=add", url);
		assertTrue(HomeSteps.fetch(url).contains("新手指南"));

		pager.setCurrentItem(3, false);
		pager.getChildAt(0).performClick();
		SearchActivity search = follow(main, SearchActivity.class);
		ListView results = (ListView) search.findViewById(R.id.lv_search_list);
		// The search opened by banner 3 runs without a tap and must find exactly one period, nper
		// 14.
		assertTrue(waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0));
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("14", ((PeriodBriefBean) results.getAdapter().getItem(0)).nper_id);
	}

	@Test
	public void tickerShowsNewestWinAndWinnerGetsPopup() throws Exception {
		JSONObject me = HomeSteps.login("13800000001", "123456");
		// User 1 buys 299 shares of nper 10, the backend clock moves on by State.COUNTDOWN and
		// tick() runs, so the period is drawn before the app starts.
		AppTestSupport.buy(me.getString("session_id"), "1", 10, 299);
		BackendServer.advanceClock(State.COUNTDOWN);
		BackendServer.state().tick();
		MainActivity main = AppTestSupport.startApp();

		LJAdverView ticker = (LJAdverView) main.findViewById(R.id.lv_lndiana_infos);
		assertTrue(waitFor(() -> ticker.getChildCount() > 0));
		String first = AppTestSupport.screenText(ticker.getChildAt(0));
		// The ticker's first row must name the winner and the goods, and tapping it opens the
		// detail for nper 10.
		assertTrue(first, first.contains("幸运星") && first.contains("美的 智能电饭煲 4L"));
		ticker.getChildAt(0).performClick();
		assertEquals("10", follow(main, NextCommodityActivity.class).getIntent().getStringExtra("commodity_id"));

		// The winner popup appears without any tap; its lucky number is AppConfig.baseLuckNum plus
		// the period's luckNum, and the server's latest win must be marked notified.
		assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		String text = AppTestSupport.screenText(popup.getContentView());
		int luck = AppTestSupport.server(s -> s.periods.get(10).luckNum);
		assertTrue(AppTestSupport.server(s -> s.wins.lastEntry().getValue().notified));
		assertTrue(text, text.contains("美的 智能电饭煲 4L") && text.contains("" + (AppConfig.baseLuckNum + luck)));
		assertFalse(BackendServer.plainRoutes().contains("goods/winnotice"));
		popup.getContentView().findViewById(R.id.btn_win_popup_close).performClick();
		assertFalse(popup.isShowing());
	}
}
