/*
 * Starts the app as a returning user and checks the main screen. The home grid, the info ticker
 * and the view pager get filled from the backend, each of the five bottom tabs shows its own
 * fragment inside MainFragment, and a first back press keeps the activity while a second finishes
 * it.
 */
package com.jaldezo.yungou;

import static com.jaldezo.yungou.AppTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.GridView;

import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.fragment.main.DetailedListFragment;
import com.jaldezo.yungou.ui.fragment.main.FindFragment;
import com.jaldezo.yungou.ui.fragment.main.LndianaFragment;
import com.jaldezo.yungou.ui.fragment.main.MainFragment;
import com.jaldezo.yungou.ui.fragment.main.MeFragment;
import com.jaldezo.yungou.ui.fragment.main.NewestFragment;
import com.jaldezo.yungou.util.FlowRadioGroup;
import com.jaldezo.yungou.util.LJAdverView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The main screen: home tab filled from the server, each of the five tabs shows its fragment, back twice exits. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainTabsTest {

	@Before
	public void setUp() {
		AppTestSupport.freshBackend();
	}

	@Test
	public void tabsOpenAndHomeIsFilled() {
		MainActivity main = AppTestSupport.startApp();
		GridView goods = (GridView) main.findViewById(R.id.mgv_lidana);
		LJAdverView ticker = (LJAdverView) main.findViewById(R.id.lv_lndiana_infos);
		// Each wait runs the looper, because the data arrives through Volley on the main thread.
		assertTrue(waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0));
		assertTrue(waitFor(() -> ticker.getChildCount() > 0));
		assertTrue(waitFor(() -> main.findViewById(R.id.viewPager) != null
				&& ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewPager)).getAdapter() != null));

		FlowRadioGroup tabs = (FlowRadioGroup) main.findViewById(R.id.main_tab_radiogroup);
		MainFragment mainFragment = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.base_main_fragment);
		Class<?>[] expected = {LndianaFragment.class, NewestFragment.class, FindFragment.class,
				DetailedListFragment.class, MeFragment.class};
		// Clicks from the last tab to the first, so each click leaves the tab clicked before it
		// and the home tab is clicked last.
		for (int i = 4; i >= 0; i--) {
			tabs.getRadioButtonAt(i).performClick();
			AppTestSupport.settle(200);
			Class<?> want = expected[i];
			boolean shown = false;
			// Other fragments need not be gone; it is enough that one instance of the wanted class
			// is visible.
			for (Fragment f : mainFragment.getChildFragmentManager().getFragments()) {
				shown |= f != null && want.isInstance(f) && f.isVisible();
			}
			assertTrue(want.getSimpleName() + " shown", shown);
		}

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}
}
