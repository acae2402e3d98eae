/*
 * Browses goods from the home page. A category and the ten-yuan area each add their goods to user
 * 2's server cart with one tap, while a logged-out search from the home icon adds to the local
 * cart. The category screen's search box opens the same search screen. search and nperIds read the
 * result lists, and JoinTest and DetailTest supply the cart counts and text reads.
 */
package com.jaldezo.yungou.home;

import static com.jaldezo.yungou.AppTestSupport.follow;
import static com.jaldezo.yungou.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.jaldezo.yungou.AppTestSupport;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.PeriodBriefBean;
import com.jaldezo.yungou.ui.ClassificationActivity;
import com.jaldezo.yungou.ui.GeneralActivity;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Categories, a category's goods, the ten-yuan area with add-all, and search from its two entries. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CategorySearchTest {

	@Before
	public void setUp() {
		AppTestSupport.freshBackend();
	}

	@Test
	public void categoryAndTenYuanAreaAddAllToTheServerCart() throws Exception {
		HomeSteps.login("13800000002", "123456");
		MainActivity main = AppTestSupport.startApp();
		main.findViewById(R.id.rl_lndiana_class).performClick();
		ClassificationActivity classes = follow(main, ClassificationActivity.class);
		ListView categories = (ListView) classes.findViewById(R.id.mlv_class_list);
		// Six categories load; item 0 is the phones category, with periods 7, 8 and 14.
		assertTrue(waitFor(() -> categories.getChildCount() == 6));
		categories.performItemClick(categories.getChildAt(0), 0, 0);
		GeneralActivity phones = follow(classes, GeneralActivity.class);
		assertEquals("手机数码", DetailTest.text(phones, R.id.tv_general_name));
		assertTrue(waitFor(() -> "共3件商品".equals(DetailTest.text(phones, R.id.tv_general_commodity))));
		assertEquals("[7, 8, 14]", nperIds(phones).toString());
		// Add-all puts one of each listed period in the cart; period 14 is waited on and then the
		// other two are checked.
		phones.findViewById(R.id.tv_general_all).performClick();
		assertTrue(waitFor(() -> JoinTest.cart("2", 14) == 1));
		assertEquals(1, JoinTest.cart("2", 7));
		assertEquals(1, JoinTest.cart("2", 8));

		main.findViewById(R.id.rl_lndiana_area).performClick();
		GeneralActivity tenYuan = follow(main, GeneralActivity.class);
		assertEquals("十元专区", DetailTest.text(tenYuan, R.id.tv_general_name));
		assertTrue(waitFor(() -> "共2件商品".equals(DetailTest.text(tenYuan, R.id.tv_general_commodity))));
		assertEquals("[13, 14]", nperIds(tenYuan).toString());
		// Period 14 is in both lists, so the second add-all raises it to 2 while period 13 enters
		// at 1.
		tenYuan.findViewById(R.id.tv_general_all).performClick();
		assertTrue(waitFor(() -> JoinTest.cart("2", 14) == 2));
		assertEquals(1, JoinTest.cart("2", 13));
	}

	@Test
	public void searchFromHomeIconAndCategoryBoxAddsToTheLocalCart() {
		MainActivity main = AppTestSupport.startApp();
		main.findViewById(R.id.iv_lndiana_search).performClick();
		SearchActivity search = follow(main, SearchActivity.class);
		ListView results = search(search, "iPhone");
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("7", ((PeriodBriefBean) results.getAdapter().getItem(0)).nper_id);
		ProgressBar taken = (ProgressBar) results.getChildAt(0).findViewById(R.id.pb_search_progressbar);
		// The progress bar must equal the period's sold count read from State.
		assertEquals((int) AppTestSupport.server(s -> s.periods.get(7).sold), taken.getProgress());
		results.getChildAt(0).findViewById(R.id.btn_search_jiondetail).performClick();
		// Nobody is logged in here, so joining puts period 7 in the local cart.
		assertEquals(1, JoinTest.local("7"));

		main.findViewById(R.id.rl_lndiana_class).performClick();
		ClassificationActivity classes = follow(main, ClassificationActivity.class);
		classes.findViewById(R.id.et_classification_search).performClick();
		// Tapping the search box closes the category screen as it opens the search screen.
		assertTrue(classes.isFinishing());
		SearchActivity again = follow(classes, SearchActivity.class);
		search(again, "小米");
		assertEquals("[8]", nperIds(again).toString());
	}

	/** Types the keyword into the search screen, searches, and waits for the results. */
	static ListView search(Activity screen, String keyword) {
		((EditText) screen.findViewById(R.id.et_search_content)).setText(keyword);
		screen.findViewById(R.id.btn_search).performClick();
		ListView results = (ListView) screen.findViewById(R.id.lv_search_list);
		// Waits until every adapter row has a view, so callers can read child rows by index.
		assertTrue(waitFor(() -> results.getAdapter() != null && results.getChildCount() == results.getAdapter().getCount()));
		return results;
	}

	static java.util.List<String> nperIds(Activity screen) {
		// General screens and search screens keep their lists under different ids, and the ids are
		// read from the adapter's beans in adapter order.
		ListView list = (ListView) screen.findViewById(screen instanceof GeneralActivity ? R.id.mlv_general_list : R.id.lv_search_list);
		waitFor(() -> list.getAdapter() != null);
		java.util.List<String> ids = new java.util.ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ids.add(((PeriodBriefBean) list.getAdapter().getItem(i)).nper_id);
		}
		return ids;
	}
}
