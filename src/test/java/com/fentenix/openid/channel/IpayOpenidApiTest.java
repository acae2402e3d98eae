/*
 * Robolectric tests of the openid entry points as a caller drives them. The main looper is paused,
 * so answers posted to it arrive only when a test idles it, and a started screen counts only once
 * open builds it from the host's next started intent. The api and session are singletons shared
 * between tests, which setUp resets.
 */
package com.fentenix.openid.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.fentenix.openid.channel.account.Account;
import com.fentenix.openid.channel.ui.BindPhoneActivity;
import com.fentenix.openid.channel.ui.LoginActivity;
import com.fentenix.openid.channel.ui.SettingCenterActivity;
import com.fentenix.openid.channel.util.PrefsUtil;
import com.fentenix.openid.statistics.tracer.TracerLog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Login, setting centre and voucher of the openid part, as an outside caller uses them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class IpayOpenidApiTest {

	private final IpayOpenidApi api = IpayOpenidApi.getInstance();
	private final List<String> results = new ArrayList<String>();
	/**
	 * Records every callback call as status:msg, so a test compares the whole sequence in order.
	 */
	private final LoginResultCallback callback = (status, msg) -> results.add(status + ":" + msg);
	private Activity host;

	@Before
	public void setUp() {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		LoginSession.getInstance().setContext(host);
		LoginSession.getInstance().setCurrentAccount(null);
		api.mLoginResultCallback = null;
	}

	/**
	 * Token and voucher are derived from the name; putOpt drops the phone key when phone is null,
	 * which gives an account without a phone.
	 */
	private static Account account(String name, String id, String phone) throws Exception {
		Account a = new Account();
		a.parseJson(new JSONObject().put("userName", name).put("userId", id).put("token", "t-" + name)
				.put("voucher", "v-" + name).putOpt("phone", phone));
		return a;
	}

	/**
	 * Building the activity runs its startup, which is where some reports are made; reading the
	 * intent consumes it, so later checks see only newer starts.
	 */
	private <T extends Activity> void open(Class<T> expected) {
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(expected, next).setup();
	}

	@Test
	public void loginWithoutActivityOrAppIdFails() {
		api.loginOpenId(null, "app-1", false, callback);
		api.loginOpenId(host, null, false, callback);
		api.loginOpenId(host, "app-1", false, null);
		// Three calls, two messages: a null callback gets no report.
		assertEquals(Arrays.asList("2:Activity is null", "2:loginOpenId -- app_id is null"), results);
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void savedAccountLogsInThroughAccountServiceWhichRefuses() throws Exception {
		new PrefsUtil(host).putString(LoginSession.lastUserKey, account("u1", "id1", null).toJson().toString());
		api.loginOpenId(host, "app-1", true, callback);
		// the account server's answer arrives through LoginHandler on the main thread
		assertNull(shadowOf(host).getNextStartedActivity());
		// The answer reaches the handler only when the paused looper runs; then the login screen
		// opens and reports status 1.
		shadowOf(Looper.getMainLooper()).idle();
		open(LoginActivity.class);
		assertEquals(Arrays.asList("1:取消登录"), results);
	}

	@Test
	public void acceptedLoginAsksOnceToBindAPhone() throws Exception {
		Account noPhone = account("u2", "id2", null);
		LoginSession.getInstance().setCurrentAccount(noPhone);
		api.mLoginResultCallback = callback;
		LoginHandler handler = new LoginHandler(api, noPhone, host);
		Message accepted = new Message();
		accepted.arg1 = 16;

		handler.handleMessage(accepted);
		open(BindPhoneActivity.class);
		assertTrue(new PrefsUtil(host).isBindPhonePrompted("u2"));
		// Sent again: the prompt flag for u2 is set, so no second bind screen starts, yet success
		// is still reported.
		handler.handleMessage(accepted);
		assertNull(shadowOf(host).getNextStartedActivity());

		// An account with a phone gets no prompt.
		LoginSession.getInstance().setCurrentAccount(account("u3", "id3", "13800000000"));
		handler.handleMessage(accepted);
		assertNull(shadowOf(host).getNextStartedActivity());
		assertEquals(Arrays.asList("0:登录成功", "0:登录成功", "0:登录成功"), results);
	}

	@Test
	public void accountListKeepsOneEntryPerUserNewestFirst() throws Exception {
		LoginSession session = LoginSession.getInstance();
		session.addAccount(account("u1", "id1", null));
		session.addAccount(account("u2", "id2", null));
		// new String makes an equal but distinct id, so the duplicate must be found by value; the
		// newer entry replaces the older one at the front.
		session.addAccount(account("u1", new String("id1"), "13800000000"));
		List<Account> list = session.loadAccountList();
		assertEquals(2, list.size());
		assertEquals("u1", list.get(0).getUserName());
		assertEquals("13800000000", list.get(0).getPhone());
		assertEquals("u2", list.get(1).getUserName());
	}

	@Test
	public void settingCenterOpensAndIsRecorded() {
		api.statisticsInit(host, "app-1");
		api.settingCenterOpenId(host, "app-2", callback);
		open(SettingCenterActivity.class);
		assertEquals("app-2", LoginSession.appId);
		// The log, flushed until its last event is 100003, must hold that event and no other.
		assertEquals(Arrays.asList("100003"), TracerLog.eventIds(TracerLog.flushUntil("100003")));
	}
}
