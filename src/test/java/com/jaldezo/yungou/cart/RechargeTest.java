/*
 * Opens the recharge screen and the recharge records from the Me tab, with user 1 logged in
 * through Steps before each test. Payment apps count as installed only after Steps.install
 * registers their package. FenteNix answers as unpaid unless a test sets an answer, and tearDown
 * resets it so no later test inherits it. The backend's recharge rows, read by recharges() under
 * the State monitor, show what each tap ordered.
 */
package com.jaldezo.yungou.cart;

import static com.jaldezo.yungou.AppTestSupport.follow;
import static com.jaldezo.yungou.AppTestSupport.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.fentenix.sdk.main.FenteNix;
import com.jaldezo.yungou.AppTestSupport;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.MeActivity;
import com.jaldezo.yungou.ui.RechargeActivity;
import com.jaldezo.yungou.util.FlowRadioGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.State;

/** Recharge from the Me tab: amounts, the two payment labels, the payment stand-in, the checks and the records. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RechargeTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshBackend();
		Steps.logIn("13800000001", "123456");
	}

	@After
	public void tearDown() {
		FenteNix.resetAnswer();
	}

	@Test
	public void bothPaymentLabelsOrderTheChosenAmountAndTheStandInAnswersUnpaid() {
		RechargeActivity recharge = openFromMeTab(R.id.me_recharge, RechargeActivity.class);
		// Both payment packages are installed, so neither payment label is refused.
		Steps.install("com.eg.android.AlipayGphone");
		Steps.install("com.tencent.mm");

		// Button three orders 50.00, and the unpaid answer leaves that row unpaid and the screen
		// open.
		recharge.findViewById(R.id.btn_recharge_three).performClick();
		recharge.findViewById(R.id.rb_recharge_ali).performClick();
		recharge.findViewById(R.id.btn_recharge_pay).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("[50.00 unpaid]", recharges());

		ShadowToast.reset();
		((EditText) recharge.findViewById(R.id.et_recharge_six)).setText("120");
		recharge.findViewById(R.id.et_recharge_six).performClick();
		recharge.findViewById(R.id.rb_recharge_wx).performClick();
		recharge.findViewById(R.id.btn_recharge_pay).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("[50.00 unpaid, 120.00 unpaid]", recharges());
		assertFalse(recharge.isFinishing());
		// Unpaid orders leave the 500.00 balance as it was.
		assertEquals("500.00", State.money(BackendServer.state().users.get("1").money));
	}

	@Test
	public void checksShowTheirMessagesAndOrderNothing() {
		RechargeActivity recharge = openFromMeTab(R.id.me_recharge, RechargeActivity.class);
		// With no amount chosen, pay stops at the amount message.
		recharge.findViewById(R.id.btn_recharge_pay).performClick();
		assertEquals("请选择要充值的金额！", ShadowToast.getTextOfLatestToast());

		recharge.findViewById(R.id.btn_recharge_one).performClick();
		// The first check uses the label selected by default and fails because neither package is
		// installed; switching labels brings up the other install message.
		recharge.findViewById(R.id.btn_recharge_pay).performClick();
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
		recharge.findViewById(R.id.rb_recharge_ali).performClick();
		recharge.findViewById(R.id.btn_recharge_pay).performClick();
		assertEquals("请先安装支付宝", ShadowToast.getTextOfLatestToast());

		Steps.install("com.tencent.mm");
		recharge.findViewById(R.id.rb_recharge_wx).performClick();
		((EditText) recharge.findViewById(R.id.et_recharge_six)).setText("600");
		recharge.findViewById(R.id.et_recharge_six).performClick();
		// 600 exceeds the 500 limit on a single recharge.
		recharge.findViewById(R.id.btn_recharge_pay).performClick();
		assertEquals("充值金额单笔限额500！", ShadowToast.getTextOfLatestToast());
		// settle(300) leaves time for any request to land before the empty list is checked.
		AppTestSupport.settle(300);
		assertEquals("[]", recharges());
	}

	@Test
	public void recordsReloadAfterAPaidRecharge() {
		MeActivity me = openFromMeTab(R.id.rl_me_recharge_record, MeActivity.class);
		ListView list = (ListView) me.findViewById(R.id.lv_recharge_list);
		assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null));
		assertEquals(0, list.getAdapter().getCount());

		me.findViewById(R.id.tv_record_recharge).performClick();
		// The request is peeked before follow so that its intent can be handed back to MeActivity
		// later.
		ShadowActivity.IntentForResult request = shadowOf(me).peekNextStartedActivityForResult();
		RechargeActivity recharge = follow(me, RechargeActivity.class);
		Steps.install("com.tencent.mm");
		FenteNix.setAnswer(0, "signed-by-platform", "支付成功"); // this test's own call: the platform pays
		// Button four orders 100.00, the amount the record row must show.
		recharge.findViewById(R.id.btn_recharge_four).performClick();
		recharge.findViewById(R.id.btn_recharge_pay).performClick();
		assertTrue(AppTestSupport.waitFor(recharge::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());

		// The test marks the newest recharge row paid itself before delivering the result that
		// makes MeActivity reload its list.
		assertTrue(BackendServer.markRechargePaid(BackendServer.state().recharges.lastKey()));
		shadowOf(me).receiveResult(request.intent, shadowOf(recharge).getResultCode(), null);
		assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() == 1));
		String row = screenText(list.getChildAt(0));
		assertTrue(row, row.contains("100.00元") && row.contains(LocalDate.now().getYear() + "-")
				&& row.contains("爱贝支付") && row.contains("已支付"));
	}

	private static <T extends Activity> T openFromMeTab(int row, Class<T> screen) {
		MainActivity main = AppTestSupport.startApp();
		((FlowRadioGroup) main.findViewById(R.id.main_tab_radiogroup)).getRadioButtonAt(4).performClick();
		// Index 4 of the tab group opens the Me page, and the row is tapped only once it is shown.
		assertTrue(AppTestSupport.waitFor(() -> main.findViewById(row) != null && main.findViewById(row).isShown()));
		main.findViewById(row).performClick();
		return follow(main, screen);
	}

	/** The recharges the backend holds, oldest first. */
	private static String recharges() {
		State s = BackendServer.state();
		synchronized (s) {
			List<String> l = new ArrayList<>();
			for (State.Recharge r : s.recharges.values()) {
				// Amounts are stored in cents and printed through State.money.
				l.add(State.money(r.cents) + (r.paid ? " paid" : " unpaid"));
			}
			return l.toString();
		}
	}
}
