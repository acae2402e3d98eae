/*
 * Tests joining a period from three places: the quick-add button on a home grid tile, the detail
 * screen's join popup, and its buy-now popup. When logged in, each join is checked in the server
 * cart through cart(); when logged out, in the local goods database through local(). popup() reads
 * the latest popup window and requires it to be showing, so a popup must be open before it is
 * called. join() and shown() build on the same pieces, and offline adds, preset quantities and the
 * cap at the remaining shares are covered too.
 */
package com.jaldezo.yungou.home;

import static com.jaldezo.yungou.AppTestSupport.follow;
import static com.jaldezo.yungou.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.jaldezo.yungou.AppTestSupport;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.DetailedInfo;
import com.jaldezo.yungou.db.GoodsDbHelper;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.NextCommodityActivity;
import com.jaldezo.yungou.ui.fragment.main.DetailedListFragment;
import com.jaldezo.yungou.ui.fragment.main.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Joining a period: the detail's JoinPopup, "buy now" and the home grid's quick add, online and offline. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JoinTest {

	@Before
	public void setUp() {
		// A fresh backend per test keeps cart totals from one test out of another.
		AppTestSupport.freshBackend();
	}

	@Test
	public void loggedInJoinBuyNowAndQuickAddFillTheServerCart() throws Exception {
		HomeSteps.login("13800000001", "123456");
		MainActivity main = AppTestSupport.startApp();
		GridView grid = (GridView) main.findViewById(R.id.mgv_lidana);
		assertTrue(waitFor(() -> grid.getChildCount() > 0));
		ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
		// The decor view's last child is taken as the overlay, and the quick add must put exactly
		// one view into it.
		ViewGroup overlay = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
		grid.getChildAt(0).findViewById(R.id.btn_lndiana_jiondetail).performClick();
		assertEquals(1, overlay.getChildCount());
		// The quick add puts one share of nper 7 into user 1's server cart.
		assertTrue(waitFor(() -> cart("1", 7) == 1));
		assertFalse(BackendServer.plainRoutes().contains("cart/addcart"));

		grid.getChildAt(0).findViewById(R.id.rv_commodity_quan).performClick();
		NextCommodityActivity detail = follow(main, NextCommodityActivity.class);
		assertTrue(waitFor(() -> detail.findViewById(R.id.ll_commodity_jion).getVisibility() == View.VISIBLE
				&& ((TextView) detail.findViewById(R.id.tv_comm_name)).length() > 0));
		detail.findViewById(R.id.btn_commodity_detail_jion).performClick();
		PopupWindow popup = popup();
		popup.getContentView().findViewById(R.id.btn_com_two).performClick();
		popup.getContentView().findViewById(R.id.btn_pop_jion).performClick();
		assertTrue(waitFor(() -> !popup.isShowing()));
		// The cart holds 11: the quick add's 1 plus 10 from the second preset.
		assertEquals(11, cart("1", 7));

		// a preset picked in a popup closed unused is not the next popup's quantity
		detail.findViewById(R.id.btn_commodity_detail_jion).performClick();
		popup().getContentView().findViewById(R.id.btn_com_three).performClick();
		popup().getContentView().findViewById(R.id.iv_pop_close).performClick();
		// with no connection the add fails and its spinner goes away
		AppTestSupport.networkDown();
		detail.findViewById(R.id.btn_commodity_detail_jion).performClick();
		popup().getContentView().findViewById(R.id.btn_pop_jion).performClick();
		// While offline, the join toasts the no-link message and the latest dialog (its spinner)
		// is no longer showing; the backend restarts before the popup closes.
		assertTrue(waitFor(() -> main.getString(R.string.base_msg_nolink).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		BackendServer.ensureStarted();
		popup().getContentView().findViewById(R.id.iv_pop_close).performClick();

		// Buy now adds one more share (11 to 12), finishes the detail and opens MainActivity with
		// the cart tab, a DetailedListFragment, showing.
		detail.findViewById(R.id.btn_commodity_detail_balance).performClick();
		PopupWindow buyNow = popup();
		buyNow.getContentView().findViewById(R.id.btn_pop_balance).performClick();
		MainActivity cartScreen = follow(detail, MainActivity.class);
		assertTrue(detail.isFinishing());
		assertEquals(12, cart("1", 7));
		assertTrue(shown(cartScreen) instanceof DetailedListFragment);
	}

	@Test
	public void loggedOutJoinsGoToTheLocalCartCappedAtTheRemainder() {
		MainActivity main = AppTestSupport.startApp();
		GridView grid = (GridView) main.findViewById(R.id.mgv_lidana);
		assertTrue(waitFor(() -> grid.getChildCount() > 1));
		grid.getChildAt(0).findViewById(R.id.btn_lndiana_jiondetail).performClick();
		// With no login, the quick add writes nper 7 with one share into the local database.
		assertEquals(1, local("7"));

		grid.getChildAt(1).findViewById(R.id.rv_commodity_quan).performClick();
		NextCommodityActivity detail = follow(main, NextCommodityActivity.class);
		assertTrue(waitFor(() -> detail.findViewById(R.id.ll_commodity_jion).getVisibility() == View.VISIBLE
				&& ((TextView) detail.findViewById(R.id.tv_comm_name)).length() > 0));
		// Two joins of 30 shares on nper 8 leave only 40 locally, so the local count is capped at
		// what remains of that period.
		for (int i = 0; i < 2; i++) {
			join(detail, R.id.btn_commodity_detail_jion, R.id.btn_pop_jion, "30");
		}
		assertEquals(40, local("8"));

		// Toasts are reset so the count sees only the refusal: asking for 41 through buy now is
		// refused, and the popup stays open.
		ShadowToast.reset();
		PopupWindow refused = join(detail, R.id.btn_commodity_detail_balance, R.id.btn_pop_balance, "41");
		assertTrue(refused.isShowing());
		assertEquals(1, ShadowToast.shownToastCount());
		refused.getContentView().findViewById(R.id.et_com_six).performClick();
		((EditText) refused.getContentView().findViewById(R.id.et_com_six)).setText("5");
		// Retyping 5 and confirming opens the cart tab, but the local count stays 40 and the
		// server cart is still empty.
		refused.getContentView().findViewById(R.id.btn_pop_balance).performClick();
		MainActivity cartScreen = follow(detail, MainActivity.class);
		assertEquals(40, local("8"));
		assertTrue(shown(cartScreen) instanceof DetailedListFragment);
		assertTrue(AppTestSupport.server(s -> s.cart.isEmpty()));
	}

	/** Opens the popup with the given detail button, types a quantity and confirms it. */
	static PopupWindow join(Activity detail, int open, int confirm, String quantity) {
		detail.findViewById(open).performClick();
		PopupWindow p = popup();
		EditText custom = (EditText) p.getContentView().findViewById(R.id.et_com_six);
		custom.performClick();
		custom.setText(quantity);
		p.getContentView().findViewById(confirm).performClick();
		return p;
	}

	static PopupWindow popup() {
		// Returns the application's latest popup window and fails unless it is still showing.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return p;
	}

	static int cart(String uid, int nper) {
		// Sums num over every server cart row for that user and nper, so several rows for one
		// period add up; the result is 0 when none match.
		return AppTestSupport.server(s -> s.cart.stream().filter(c -> c.uid.equals(uid) && c.nper == nper)
				.mapToInt(c -> c.num).sum());
	}

	static int local(String nper) {
		// Returns the share count of the first local row with that nper, or 0 when none has it.
		for (DetailedInfo d : new GoodsDbHelper(RuntimeEnvironment.getApplication()).queryGoods()) {
			if (d.nper_id.equals(nper)) {
				return d.detailedComnum;
			}
		}
		return 0;
	}

	static Fragment shown(MainActivity main) {
		MainFragment tabs = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.base_main_fragment);
		// Returns the first non-null, visible child fragment of MainFragment, or null if none is
		// visible.
		for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
			if (f != null && f.isVisible()) {
				return f;
			}
		}
		return null;
	}
}
