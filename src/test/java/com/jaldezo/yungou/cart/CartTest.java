/*
 * Drives the cart tab under Robolectric against the in-process backend that freshBackend resets
 * before each test. The logged-out test seeds rows through GoodsDbHelper and edits them on screen.
 * It then logs in from the settle button and checks that the rows moved into user 1's server cart
 * and that the local table emptied. The logged-in test seeds the server cart through Steps and
 * checks that quantity and delete taps reach the backend. openCart and cartOf are shared with
 * CheckoutTest, and cartOf reads State under its monitor.
 */
package com.jaldezo.yungou.cart;

import static com.jaldezo.yungou.AppTestSupport.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldezo.yungou.AppTestSupport;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.DetailedInfo;
import com.jaldezo.yungou.db.GoodsDbHelper;
import com.jaldezo.yungou.ui.LoginActivity;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.util.FlowRadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.State;

/** The cart tab: the local cart while logged out, its merge on login, and the server cart. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CartTest {

	@Before
	public void setUp() {
		AppTestSupport.freshBackend();
	}

	@Test
	public void localCartIsEditedThenMergedIntoServerCartOnLogin() {
		MainActivity main = AppTestSupport.startApp();
		GoodsDbHelper db = new GoodsDbHelper(main);
		// Totals are price times count: 1.00 × 3 = 3.0 plus 10.00 × 1 = 10.0, so after both rows
		// load the total line must read 13.0.
		db.saveGoods(local("8", "小米移动电源 10000mAh", "100", "1.00", "1", 40, 3));
		db.saveGoods(local("13", "中石化 加油卡 100元", "11", "10.00", "2", 8, 1));
		ListView list = openCart(main);
		TextView balance = (TextView) main.findViewById(R.id.tv_detailed_balance);
		assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() == 2));
		assertEquals("总计：13.0元", balance.getText().toString());

		// edit mode: pick the fuel card and delete it from the local cart
		main.findViewById(R.id.tv_detail_delete).performClick();
		// Row 1 is the fuel card, so in edit mode this tap selects it, and the delete then removes
		// only that row from both the list and the local table.
		list.getChildAt(1).performClick();
		main.findViewById(R.id.btn_detailed_delete).performClick();
		assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() == 1));
		assertEquals(1, db.queryGoods().size());

		// after leaving edit mode the quantity stepper counts again
		main.findViewById(R.id.tv_detail_delete).performClick();
		main.findViewById(R.id.tv_detail_delete).performClick();
		// The add button raises period 8 from 3 to 4 in the local table, and the total follows at
		// 4 × 1.00 = 4.0.
		list.getChildAt(0).findViewById(R.id.cart_add_button).performClick();
		assertEquals(4, db.getStoredCount("8"));
		assertEquals("总计：4.0元", balance.getText().toString());

		// settling asks to log in; that login sends the local cart along
		main.findViewById(R.id.btn_detailed_settlement).performClick();
		// Settling while logged out starts LoginActivity rather than the confirm screen, and the
		// test carries on in that started screen.
		LoginActivity login = follow(main, LoginActivity.class);
		((EditText) login.findViewById(R.id.et_user_name)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_user_password)).setText("123456");
		login.findViewById(R.id.btn_me_login).performClick();
		assertTrue(AppTestSupport.waitFor(login::isFinishing));
		// Once login finishes, the local table is empty and the server holds one row with cart id
		// 1, period 8 and count 4, so the edited count is what was merged.
		assertEquals(0, db.queryGoods().size());
		assertEquals("[1:8x4]", cartOf("1"));

		// MainActivity never received a real pause, so Steps.returnTo runs pause and resume by
		// hand before the list is expected to show the server row.
		Steps.returnTo(main);
		assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() == 1 && AppTestSupport.screenText(list).contains("小米移动电源")));
		assertEquals("总计：4.0元", balance.getText().toString());
	}

	@Test
	public void serverCartQuantityAndDelete() throws Exception {
		Steps.logIn("13800000001", "123456");
		Steps.addToCart(8, 2);
		Steps.addToCart(13, 1);
		MainActivity main = AppTestSupport.startApp();
		ListView list = openCart(main);
		assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() == 2));

		// Row 1 is period 13 at count 1; one add makes it 2 on the server, and the total becomes 2
		// × 1.00 + 2 × 10.00 = 22.0.
		list.getChildAt(1).findViewById(R.id.cart_add_button).performClick();
		assertTrue(AppTestSupport.waitFor(() -> cartOf("1").equals("[1:8x2, 2:13x2]")));
		assertTrue(AppTestSupport.waitFor(() -> ((TextView) main.findViewById(R.id.tv_detailed_balance)).getText().toString().equals("总计：22.0元")));
		assertFalse(BackendServer.plainRoutes().contains("cart/cartlist"));
		assertFalse(BackendServer.plainRoutes().contains("cart/modifycartnum"));

		main.findViewById(R.id.tv_detail_delete).performClick();
		// In edit mode this tap selects row 0, which is period 8, and the count line must report
		// one selected item before the delete.
		list.getChildAt(0).performClick();
		assertEquals("已选中1项", ((TextView) main.findViewById(R.id.tv_detailed_num)).getText().toString());
		main.findViewById(R.id.btn_detailed_delete).performClick();
		assertTrue(AppTestSupport.waitFor(() -> cartOf("1").equals("[2:13x2]")));
		assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() == 1 && !AppTestSupport.screenText(list).contains("小米")));
		// With one row left after the delete, the shopping block stays visible.
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_detailed_shopping).getVisibility());
		assertFalse(BackendServer.plainRoutes().contains("cart/deletecart"));
	}

	/**
	 * Index 3 of the main radio group opens the cart; settle(100) only gives the first load a
	 * start, so callers still wait for the rows.
	 */
	static ListView openCart(MainActivity main) {
		((FlowRadioGroup) main.findViewById(R.id.main_tab_radiogroup)).getRadioButtonAt(3).performClick();
		AppTestSupport.settle(100);
		return (ListView) main.findViewById(R.id.lv_detailed_view);
	}

	/** The user's server cart as [cartId:nperxnum, ...]. */
	static String cartOf(String uid) {
		State s = BackendServer.state();
		// Walks s.cart under the State monitor and keeps list order; a user with no rows gives
		// "[]".
		synchronized (s) {
			List<String> lines = new ArrayList<>();
			for (State.CartLine c : s.cart) {
				if (c.uid.equals(uid)) {
					lines.add(c.id + ":" + c.nper + "x" + c.num);
				}
			}
			return lines.toString();
		}
	}

	/** A local cart row as JoinPopup saves it for a logged-out user. */
	private static DetailedInfo local(String nper, String name, String sum, String price, String type, int remain, int num) {
		// The argument order differs from the parameters: sum goes second and name third, remain
		// is passed both as a string and as an int, and the fourth field is empty.
		return new DetailedInfo(nper, sum, name, "", "" + remain, "1", price, type, num, remain);
	}
}
