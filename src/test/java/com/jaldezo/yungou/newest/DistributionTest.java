/*
 * Logs user 1 in through the Me tab's own form, then opens the distribution-centre row and the
 * withdrawal row in turn. It checks each screen's title text and that its back button finishes the
 * screen. Both rows open MeActivity, so follow picks up each one by that class right after its
 * tap, and the backend is reset before the test.
 */
package com.jaldezo.yungou.newest;

import static com.jaldezo.yungou.AppTestSupport.follow;
import static com.jaldezo.yungou.AppTestSupport.screenText;
import static com.jaldezo.yungou.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jaldezo.yungou.AppTestSupport;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.MeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The distribution centre and withdrawal rows of the Me tab open their screens, which go back. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DistributionTest {

	@Before
	public void setUp() {
		// A fresh backend makes sure the login below starts from the seeded user data.
		AppTestSupport.freshBackend();
	}

	@Test
	public void distributionAndWithdrawalOpenAndGoBack() {
		MainActivity main = AppTestSupport.startApp();
		Pages.tab(main, 4, R.id.btn_me_login);
		((EditText) main.findViewById(R.id.et_user_name)).setText("13800000001");
		((EditText) main.findViewById(R.id.et_user_password)).setText("123456");
		main.findViewById(R.id.btn_me_login).performClick();
		// The distribution row is only tapped after it is shown, which marks the login as done.
		assertTrue(waitFor(() -> main.findViewById(R.id.rl_me_distribution).isShown()));

		main.findViewById(R.id.rl_me_distribution).performClick();
		MeActivity centre = follow(main, MeActivity.class);
		assertTrue(screenText(centre.getWindow().getDecorView()).contains("分销中心"));
		centre.findViewById(R.id.iv_center_return).performClick();
		// The back button must finish each screen rather than leave it open behind the next one.
		assertTrue(centre.isFinishing());

		main.findViewById(R.id.rl_me_expressive).performClick();
		MeActivity withdraw = follow(main, MeActivity.class);
		assertTrue(screenText(withdraw.getWindow().getDecorView()).contains("提现"));
		withdraw.findViewById(R.id.iv_expressive_return).performClick();
		assertTrue(withdraw.isFinishing());
	}
}
