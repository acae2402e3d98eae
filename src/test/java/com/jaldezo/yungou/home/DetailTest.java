/*
 * Checks the goods detail screen in its selling, countdown and announced states, reading expected
 * numbers from State through AppTestSupport.server. The selling test buys 11 single shares for
 * user 1 before opening period 7 from the home grid. The countdown test buys out period 10 for
 * user 4 while its search result is shown, then moves both the backend clock and the main looper.
 * page follows a WebActivity and fetches the URL its web view loaded, so the served HTML can be
 * searched.
 */
package com.jaldezo.yungou.home;

import static com.jaldezo.yungou.AppTestSupport.follow;
import static com.jaldezo.yungou.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldezo.yungou.AppTestSupport;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.WinnerBean;
import com.jaldezo.yungou.config.AppConfig;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.NextCommodityActivity;
import com.jaldezo.yungou.ui.SearchActivity;
import com.jaldezo.yungou.ui.ToAnnounceActivity;
import com.jaldezo.yungou.ui.activity.WebActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.State;

/** The goods detail in its three states, its web pages and past announcements. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DetailTest {

	@Before
	public void setUp() {
		AppTestSupport.freshBackend();
	}

	@Test
	public void sellingDetailShowsProgressRecordsMyCodesAndPages() throws Exception {
		JSONObject me = HomeSteps.login("13800000001", "123456");
		for (int i = 0; i < 11; i++) {
			// Eleven separate purchases give user 1 several codes, so the view for more codes is
			// expected to be visible.
			AppTestSupport.buy(me.getString("session_id"), "1", 7, 1);
		}
		MainActivity main = AppTestSupport.startApp();
		GridView grid = (GridView) main.findViewById(R.id.mgv_lidana);
		assertTrue(waitFor(() -> grid.getChildCount() > 0));
		grid.getChildAt(0).findViewById(R.id.rv_commodity_quan).performClick();
		assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
		NextCommodityActivity detail;
		synchronized (BackendServer.state()) {
			// past announcements tapped while the detail's answer is still on its way
			detail = follow(main, NextCommodityActivity.class);
			detail.findViewById(R.id.rl_com_detail_ann).performClick();
		}
		ListView records = (ListView) detail.findViewById(R.id.mlv_commodity_lsit);
		assertTrue(waitFor(() -> records.getAdapter() != null));

		assertEquals("Apple iPhone 6s 64G 玫瑰金", text(detail, R.id.tv_comm_name));
		// Period 7 needs 5288 shares and 1141 are sold, so 4147 remain.
		assertEquals("剩余：" + (5288 - 1141) + "人次", text(detail, R.id.tv_commodityassengers));
		int mine = AppTestSupport.server(s -> s.periods.get(7).records.stream().filter(r -> r.uid.equals("1")).mapToInt(r -> r.num).sum());
		assertEquals("您参与了：" + mine + "人次", text(detail, R.id.tv_com_you_join));
		int firstCode = AppTestSupport.server(s -> s.periods.get(7).records.stream().filter(r -> r.uid.equals("1"))
				.flatMap(r -> r.codes.stream()).min(Integer::compare).get());
		// The screen shows the user's lowest code offset by AppConfig.baseLuckNum.
		assertEquals("" + (firstCode + AppConfig.baseLuckNum), text(detail, R.id.tc_com_numone));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tc_com_nummore).getVisibility());

		// The records list starts with 10 rows, one load-more brings it to 14, and after a second
		// tap the loader is gone.
		assertEquals(10, records.getAdapter().getCount());
		View more = detail.findViewById(R.id.ll_lndiana_load);
		more.performClick();
		assertTrue(waitFor(() -> records.getAdapter().getCount() == 14));
		more.performClick();
		assertTrue(waitFor(() -> more.getVisibility() == View.GONE));
		assertFalse(BackendServer.plainRoutes().contains("goods/goodsdetail"));
		assertFalse(BackendServer.plainRoutes().contains("goods/ajaxgoodsdetail"));

		detail.findViewById(R.id.btn_commodity_calculation).performClick();
		// For a period that is not full, the calculation page reports the 1141 shares taken
		// instead of a draw.
		assertTrue(page(detail).contains("本期尚未满员（已参与 1141 人次）"));
		detail.findViewById(R.id.rl_com_detail_pic).performClick();
		assertTrue(page(detail).contains("Apple iPhone 6s 64G 玫瑰金，单价 1.00 元，总需 5288 人次"));
	}

	@Test
	public void countdownReloadsIntoAnnouncedDetailWithWinnerAndPastAnnouncements() throws Exception {
		JSONObject me = HomeSteps.login("13900000004", "654321");
		MainActivity main = AppTestSupport.startApp();
		main.findViewById(R.id.iv_lndiana_search).performClick();
		SearchActivity search = follow(main, SearchActivity.class);
		((EditText) search.findViewById(R.id.et_search_content)).setText("电饭煲");
		search.findViewById(R.id.btn_search).performClick();
		ListView results = (ListView) search.findViewById(R.id.lv_search_list);
		assertTrue(waitFor(() -> results.getChildCount() == 1));

		// the period sells out (to this user) while the result is on the screen
		AppTestSupport.buy(me.getString("session_id"), "4", 10, 299);
		results.getChildAt(0).findViewById(R.id.rl_search_abroad).performClick();
		NextCommodityActivity detail = follow(search, NextCommodityActivity.class);
		assertTrue(waitFor(() -> detail.findViewById(R.id.rl_commodity_two).getVisibility() == View.VISIBLE));
		// The issue number is period 10 plus AppConfig.baseIssueNum.
		assertEquals("期号：" + (AppConfig.baseIssueNum + 10), text(detail, R.id.tv_comm_two_no));
		assertEquals("您参与了：299人次", text(detail, R.id.tv_com_you_join));

		// the detail reloads 10 s after its countdown ends
		BackendServer.advanceClock(State.COUNTDOWN);
		// The looper runs COUNTDOWN + 12 seconds of delayed work, which covers the countdown and
		// the 10 s reload with 2 s to spare.
		ShadowLooper.idleMainLooper(State.COUNTDOWN + 12, TimeUnit.SECONDS);
		assertTrue(waitFor(() -> detail.findViewById(R.id.rl_commodity_three_abroad).getVisibility() == View.VISIBLE));
		int luck = AppTestSupport.server(s -> s.periods.get(10).luckNum);
		// The announced number is the drawn code plus AppConfig.baseLuckNum.
		assertEquals("" + (AppConfig.baseLuckNum + luck), text(detail, R.id.tv_commdity_number));
		assertEquals("获得者：夺宝王", text(detail, R.id.tv_win_username));
		int pictures = AppTestSupport.server(s -> s.periods.get(10).g.pics.size());
		// The pager holds two pages beyond the goods pictures.
		assertEquals(pictures + 2, ((ViewPager) detail.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertEquals("4", AppTestSupport.server(s -> s.periods.get(10).luckUid));

		detail.findViewById(R.id.btn_commodity_win_calculation).performClick();
		assertTrue(page(detail).contains("获得者：夺宝王"));

		detail.findViewById(R.id.rl_com_detail_ann).performClick();
		ToAnnounceActivity past = follow(detail, ToAnnounceActivity.class);
		ListView announced = (ListView) past.findViewById(R.id.lv_announce_list);
		assertTrue(waitFor(() -> announced.getAdapter() != null && announced.getAdapter().getCount() > 0));
		assertEquals("10", ((WinnerBean) announced.getAdapter().getItem(0)).nper_id);
		// The announcement list puts period 10 first and period 3 second.
		assertEquals("3", ((WinnerBean) announced.getAdapter().getItem(1)).nper_id);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Follows the web screen the detail opened and returns the page its web view loads. */
	static String page(Activity from) throws Exception {
		WebActivity web = follow(from, WebActivity.class);
		return HomeSteps.fetch(shadowOf((WebView) web.findViewById(R.id.wv_web_show)).getLastLoadedUrl());
	}
}
