/*
 * Drives RechargeActivity opened with isOpenidLogin true and checks that paying depends on the
 * openid session's current account. Without one, the pay click ends in two toasts and no payment;
 * with an account holding a voucher and an app id set, the payment reaches the billing side and
 * comes back unpaid. setUp signs a shop user in against the backend and stores its session, so the
 * activity can load.
 */
package com.fentenix.openid.channel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.fentenix.openid.channel.account.Account;
import com.jaldezo.yungou.AppTestSupport;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.ui.RechargeActivity;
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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The app's recharge asks the openid part for the voucher when its intent says isOpenidLogin. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VoucherRechargeTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshBackend();
		// a shop user signed in (seeded account), with WeChat installed for the default pay method
		HttpURLConnection c = (HttpURLConnection) new URL("http://shop.example/index.php/api/user/login").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write("phone=13800000001&password=123456&cart_info=".getBytes(StandardCharsets.UTF_8));
		}
		JSONObject info = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("info");
		PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
		prefs.setSessionId(info.getString("session_id"));
		prefs.setUserId(info.getString("uid"));
		// Registers a package with the shadow package manager, so the default pay method counts as
		// available.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		// No openid account at the start, which the first pay click relies on.
		LoginSession.getInstance().setCurrentAccount(null);
	}

	@Test
	public void rechargePaysWithTheVoucherOfTheOpenidAccount() throws Exception {
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
				new Intent().putExtra("isOpenidLogin", true)).setup().get();
		// Picks the first recharge amount before paying.
		recharge.findViewById(R.id.btn_recharge_one).performClick();

		// no openid account yet: no voucher, so no payment
		recharge.findViewById(R.id.btn_recharge_pay).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "voucher is null".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(ShadowToast.showedToast("请先登录"));

		Account account = new Account();
		account.parseJson(new JSONObject().put("userName", "u1").put("userId", "id1").put("voucher", "v-u1"));
		LoginSession.getInstance().setCurrentAccount(account);
		LoginSession.appId = "app-1";
		recharge.findViewById(R.id.btn_recharge_pay).performClick();
		// the billing stand-in answers unpaid
		assertTrue(AppTestSupport.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast())));
	}
}
