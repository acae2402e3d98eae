/*
 * Runs the purchase path on screen against the backend that freshBackend resets before each test:
 * cart tab, settle, the confirmation screen, submit, then the payment screen. The first test pays
 * from the balance and then checks the backend's draw, both in State and through its API and
 * calculation page. The second test is refused for a short balance and gives the order up through
 * the back key. settleAndSubmit drives the screens up to payment, lastOrder finds the order
 * created, and State fields are read under its monitor.
 */
package com.jaldezo.yungou.cart;

import static com.jaldezo.yungou.AppTestSupport.follow;
import static com.jaldezo.yungou.AppTestSupport.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ListView;

import com.jaldezo.yungou.AppTestSupport;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.ui.ConfirmOrderActivity;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.SumbitOrderActivity;
import com.jaldezo.yungou.util.PreferenceStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import backend.BackendServer;
import backend.State;

/** Settle the cart, submit the order, pay it from the balance or give it up; a sell-out leads to the draw. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CheckoutTest {

	@Before
	public void setUp() {
		AppTestSupport.freshBackend();
	}

	@Test
	public void buyingTheLastSharesPaysFromBalanceThenDrawsTheWinner() throws Exception {
		Steps.logIn("13800000001", "123456");
		Steps.addToCart(10, 299);
		// 299 shares at 1.00 each give the 299.00 total, and the confirm screen must show the item
		// count, the total and the share count passed here.
		SumbitOrderActivity pay = settleAndSubmit("美的 智能电饭煲 4L", "共1件商品", "商品合计：299.00元", "299人次");
		State s = BackendServer.state();
		State.Order order = lastOrder(s);
		String payScreen = screenText(pay.getWindow().getDecorView());
		assertTrue(payScreen, payScreen.contains("订单号：" + order.no) && payScreen.contains("应付金额：299元")
				&& payScreen.contains("账户余额：500.00元"));
		assertFalse(BackendServer.plainRoutes().contains("order/confirmorder"));
		assertFalse(BackendServer.plainRoutes().contains("order/submitorder"));

		pay.findViewById(R.id.btn_payment_pay).performClick();
		assertTrue(AppTestSupport.waitFor(pay::isFinishing));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// 500.00 − 299.00 leaves 201.00, both in the preferences and on the user row in State.
		assertEquals("201.00", PreferenceStore.getInstance(pay).getBalance()); // what the Me tab shows on return
		State.Period period = s.periods.get(10);
		synchronized (s) {
			assertEquals(1, order.status);
			assertEquals("201.00", State.money(s.users.get("1").money));
			// Status 2 marks the sold-out period; its first record must hold 299 distinct codes
			// that include 1 and 299, and the paid line has left the cart.
			assertEquals(2, period.status);
			Set<Integer> codes = new HashSet<>(period.records.get(0).codes);
			assertEquals(299, codes.size());
			assertTrue(codes.contains(1) && codes.contains(299));
			assertEquals("[]", CartTest.cartOf("1"));
		}

		// the draw: counting down now, drawn once its time has passed
		JSONObject detail = Steps.api("Goods/goodsDetail", "nper_id", "10").getJSONObject("info");
		assertEquals("2", detail.getString("status"));
		// After the clock moves one second past COUNTDOWN the draw has run by the time the ticker
		// is read, and its first entry is period 10.
		BackendServer.advanceClock(State.COUNTDOWN + 1);
		JSONObject ticker = Steps.api("Goods/scrollText").getJSONArray("info").getJSONObject(0);
		assertEquals("10", ticker.getString("nper_id"));
		assertEquals("幸运星", ticker.getString("username"));
		synchronized (s) {
			assertEquals(3, period.status);
			assertEquals("1", period.luckUid);
			for (State.Record r : period.records) {
				// Checked record by record: a record holds the lucky code exactly when it belongs
				// to the winner.
				assertEquals(r.codes.contains(period.luckNum), r.uid.equals(period.luckUid));
			}
			assertEquals(10, s.wins.lastEntry().getValue().p.id);
			assertEquals("1", s.wins.lastEntry().getValue().uid);
		}
		assertEquals("17", Steps.api("Goods/nextNper", "goods_id", "4").getJSONObject("info").getString("nper_id"));
		String calc = Steps.page("http://shop.example/m/calc/10?a=add");
		// The regex keeps the digits after the sum label. With sum S the lucky code is S % 299 +
		// 1, and the page prints S % 299 + 10000001 = luckNum + 10000000; for example, S = 600
		// gives 3 and 10000003.
		long sum = Long.parseLong(calc.replaceAll("(?s).*求和：(\\d+).*", "$1"));
		assertEquals(sum % 299 + 1, period.luckNum);
		assertTrue(calc.contains("幸运号码：" + (sum % 299) + " + 10000001 = " + (period.luckNum + 10000000)));
	}

	@Test
	public void shortBalanceIsRefusedAndLeavingCancelsTheOrder() throws Exception {
		// User 3 logs in with a 0.00 balance, so the 2.00 order cannot be paid.
		Steps.logIn("13800000003", "abc123");
		Steps.addToCart(8, 2);
		SumbitOrderActivity pay = settleAndSubmit("小米移动电源 10000mAh", "共1件商品", "商品合计：2.00元", "2人次");
		State s = BackendServer.state();
		State.Order order = lastOrder(s);

		pay.findViewById(R.id.btn_payment_pay).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast())));
		synchronized (s) {
			assertEquals(0, order.status);
			// The refused payment leaves the order at status 0, period 8's sold count at 60 and
			// the balance untouched.
			assertEquals(60, s.periods.get(8).sold);
			assertEquals("0.00", State.money(s.users.get("3").money));
		}

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// A volume key must not open any dialog. Only back brings up the give-up prompt, whose
		// negative button closes the screen and moves the order to status 2 while the cart line
		// stays.
		pay.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog giveUp = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定放弃本次支付吗？", shadowOf(giveUp).getTitle().toString());
		giveUp.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(AppTestSupport.waitFor(pay::isFinishing));
		// The status is read under the State monitor inside the wait because it changes only after
		// the screen has closed.
		assertTrue(AppTestSupport.waitFor(() -> { synchronized (s) { return order.status == 2; } }));
		assertFalse(BackendServer.plainRoutes().contains("order/wantleave"));
		assertEquals("[1:8x2]", CartTest.cartOf("3"));
	}

	/**
	 * Returns the last order in the iteration order of s.orders, or null when there are none.
	 */
	private static State.Order lastOrder(State s) {
		synchronized (s) {
			State.Order last = null;
			for (State.Order o : s.orders.values()) {
				last = o;
			}
			return last;
		}
	}

	/** From the start: cart tab, settle, the confirmation screen, submit; the payment screen it opens. */
	private static SumbitOrderActivity settleAndSubmit(String name, String... confirmTexts) {
		MainActivity main = AppTestSupport.startApp();
		ListView list = CartTest.openCart(main);
		// This helper expects exactly one line in the cart.
		assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() == 1));
		main.findViewById(R.id.btn_detailed_settlement).performClick();
		ConfirmOrderActivity confirm = follow(main, ConfirmOrderActivity.class);
		// The balance row is tapped before the order list is read, and the wait's result is not
		// asserted; the assertions that follow report the screen text if the name never shows.
		confirm.findViewById(R.id.rl_confirm_balance_record).performClick();
		AppTestSupport.waitFor(() -> screenText(confirm.findViewById(R.id.lv_order_list)).contains(name));
		String shown = screenText(confirm.getWindow().getDecorView());
		for (String t : confirmTexts) {
			assertTrue(t + " in " + shown, shown.contains(t));
		}
		assertTrue(shown, shown.contains(name));
		confirm.findViewById(R.id.btn_confirm_sumbit).performClick();
		SumbitOrderActivity pay = follow(confirm, SumbitOrderActivity.class);
		// Submitting finishes the confirm screen as it opens the payment screen.
		assertTrue(confirm.isFinishing());
		return pay;
	}
}
