/*
 * Drives the app under Robolectric with a paused main looper. Each flow starts on the main screen:
 * register, phone login, WeChat and QQ login, binding an unknown third-party account, password
 * reset, logout, and refused input. Every test checks both what the views show and what the
 * backend recorded. The static helpers open the Me tab or the login screen, fill forms, hand
 * activity results back by hand, replay a return to the front, and fake a pull-down gesture;
 * ProfileTest imports them. Backend records are read only while holding the lock on
 * BackendServer.state().
 */
package com.jaldezo.yungou.account;

import static com.jaldezo.yungou.AppTestSupport.follow;
import static com.jaldezo.yungou.AppTestSupport.settle;
import static com.jaldezo.yungou.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldezo.yungou.AppTestSupport;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.ui.LoginActivity;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.MeActivity;
import com.jaldezo.yungou.ui.NextCommodityActivity;
import com.jaldezo.yungou.ui.activity.ThirdLoginActivity;
import com.jaldezo.yungou.ui.activity.ThridActvity;
import com.jaldezo.yungou.ui.fragment.main.MainFragment;
import com.jaldezo.yungou.ui.fragment.main.MeFragment;
import com.jaldezo.yungou.util.FlowRadioGroup;
import com.jaldezo.yungou.util.PreferenceStore;
import com.jaldezo.yungou.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WeChatStandIn;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.State;

/** Accounts from the app's start: register, log in (phone, WeChat, QQ), bind, forgotten password, log out. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountTest {

	/**
	 * Runs before every test. It resets the backend, makes WeChat answer with success, and reports
	 * the WeChat and QQ packages as installed. One test removes WeChat again to reach the "install
	 * first" toast.
	 */
	@Before
	public void setUp() {
		AppTestSupport.freshBackend();
		// Tests that need a cancelled WeChat sign-in set this themselves. Resetting it here means
		// each test begins with a successful answer, whatever an earlier test left behind.
		WeChatStandIn.userAnswer = BaseResp.ErrCode.ERR_OK;
		for (String pkg : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			// Registers each package with Robolectric's package manager, so lookups by these names
			// find an installed app.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
	}

	/** Opens the Me tab of the main screen and returns its view. */
	static View meTab(MainActivity main) {
		((FlowRadioGroup) main.findViewById(R.id.main_tab_radiogroup)).getRadioButtonAt(4).performClick();
		// The Me page is a child fragment of the MainFragment in base_main_fragment. After the tab
		// click it only becomes visible once the fragment transactions run, which is why the
		// lookup sits inside waitFor.
		MainFragment host = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.base_main_fragment);
		// A one-element array, so the lambda can hand the found view out to the method.
		View[] me = new View[1];
		waitFor(() -> {
			for (Fragment f : host.getChildFragmentManager().getFragments()) {
				if (f instanceof MeFragment && f.isVisible()) {
					me[0] = f.getView();
				}
			}
			// The wait ends as soon as some visible MeFragment has a view. If several match, the
			// last one scanned wins.
			return me[0] != null;
		});
		return me[0];
	}

	/** Home tab → first goods → its page → "log in": the LoginActivity a logged-out user meets. */
	static LoginActivity loginScreen(MainActivity main) {
		((FlowRadioGroup) main.findViewById(R.id.main_tab_radiogroup)).getRadioButtonAt(0).performClick();
		// The goods grid is filled from the network, so it may be empty right after the Home tab
		// is clicked.
		GridView goods = (GridView) main.findViewById(R.id.mgv_lidana);
		boolean shown = false;
		for (int k = 0; k < 3 && !shown; k++) { // a cold start on a busy machine may need more than one wait
			shown = waitFor(() -> {
				settle(20); // the grid lays out its rows on a later frame
				return goods.getChildCount() > 0;
			});
		}
		// The test fails here if three full waits never show a row in the grid.
		assertTrue(shown);
		// Clicks rv_commodity_quan inside the first row, which opens that item's
		// NextCommodityActivity.
		goods.getChildAt(0).findViewById(R.id.rv_commodity_quan).performClick();
		NextCommodityActivity page = follow(main, NextCommodityActivity.class);
		// The logged-out bar on the goods page is clicked only once it is actually shown. follow
		// then returns the LoginActivity that the page started.
		assertTrue(waitFor(() -> page.findViewById(R.id.rl_commodity_no_login).isShown()));
		page.findViewById(R.id.rl_commodity_no_login).performClick();
		return follow(page, LoginActivity.class);
	}

	/**
	 * Replaces the field's whole text in one setText call rather than typing it key by key.
	 */
	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the decor view, so findViewById searches the activity's whole window.
	 */
	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** The started activity finishes; its result goes back to the caller as the system would. */
	static void returnResult(Activity caller, Activity started) {
		// Waits for the started screen to finish. On timeout the failure message carries the
		// latest toast, so it shows what the screen last told the user.
		assertTrue("still open, last toast: " + ShadowToast.getTextOfLatestToast(), waitFor(started::isFinishing));
		// Delivers the started activity's result code and intent to the caller's onActivityResult,
		// using the started activity's own intent as the request.
		shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}

	/** The activity comes to the front again after the ones it started have closed. */
	static void reshow(Activity a) {
		// Replays pause, stop, restart, start and resume in that order, the order Android uses
		// when an activity comes back to the front. Code in those callbacks runs, and settle(100)
		// lets the work they post complete.
		Instrumentation i = ShadowInstrumentation.getInstrumentation();
		i.callActivityOnPause(a);
		i.callActivityOnStop(a);
		i.callActivityOnRestart(a);
		i.callActivityOnStart(a);
		i.callActivityOnResume(a);
		settle(100);
	}

	/** A finger drags the view down from its top. */
	static void pullDown(View v) {
		// The touch goes down at y=10, then moves through y=60, 160 and so on up to 660 (seven
		// moves, 100 px apart), and lifts at 660. Each event time is t plus its y in milliseconds,
		// and the up comes at t+700.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 660; y += 100) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 660, 0));
	}

	/**
	 * Logged in means all three hold: the inline login form is gone, the refresh layout is
	 * visible, and the name field shows exactly the given name.
	 */
	static boolean loggedInAs(View me, String name) {
		return me.findViewById(R.id.ll_me_login).getVisibility() == View.GONE
				&& me.findViewById(R.id.refreshlayout).getVisibility() == View.VISIBLE && text(me, R.id.tv_me_user_name).equals(name);
	}

	/** The image view shows a loaded picture, not its placeholder. */
	static boolean showsPicture(View root, int id) {
		settle(20); // Volley's image loader hands pictures over after a short delay
		Drawable d = ((ImageView) root.findViewById(id)).getDrawable();
		// Any drawable not built from the shiwan resource counts as a loaded picture. An ImageView
		// with no drawable at all counts as not loaded.
		return d != null && shadowOf(d).getCreatedFromResId() != R.drawable.shiwan;
	}

	static PreferenceStore prefs() {
		return PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Calls tick() on the backend state before returning it. Callers wrap the reads in
	 * synchronized on BackendServer.state().
	 */
	static State state() {
		State s = BackendServer.state();
		s.tick();
		return s;
	}

	/**
	 * The amount is in cents: 1234 later shows on the Me tab as "12.34" and 4200 as "42.00".
	 */
	static void setMoney(String uid, long cents) {
		synchronized (BackendServer.state()) {
			state().users.get(uid).money = cents;
		}
	}

	/** Logs in on the Me tab's inline form. */
	static void phoneLogin(View me, String phone, String password) {
		type(me, R.id.et_user_name, phone);
		type(me, R.id.et_user_password, password);
		me.findViewById(R.id.btn_me_login).performClick();
	}

	/**
	 * Registers a new phone from the Me tab. The code button counts down, the form's result
	 * returns to the main screen, and the app logs the new account in.
	 */
	@Test
	public void registerFromMeTabThenLoggedIn() {
		MainActivity main = AppTestSupport.startApp();
		View me = meTab(main);
		me.findViewById(R.id.btn_me_regist).performClick();
		MeActivity reg = follow(main, MeActivity.class);
		View form = root(reg);
		type(form, R.id.et_regist_phone, "13712345678");
		View codeButton = form.findViewById(R.id.btn_regist_code);
		codeButton.performClick();
		assertTrue(waitFor(() -> !codeButton.isEnabled()));
		// The button shows 59 seconds on the countdown's first step.
		assertEquals("59秒", text(form, R.id.btn_regist_code));
		// Running 60 seconds of main-looper time lets the whole countdown finish.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertTrue(codeButton.isEnabled()); // the code may be asked for again
		// lastCode returns the code the backend issued for this phone, so the form gets the right
		// code.
		type(form, R.id.et_regist_code, BackendServer.lastCode("13712345678"));
		type(form, R.id.et_regist_password, "secret1");
		type(form, R.id.et_regist_pwd, "secret1");
		form.findViewById(R.id.btn_regist).performClick();
		returnResult(main, reg);
		assertFalse(BackendServer.plainRoutes().contains("user/register"));
		// A newly registered user is shown by the masked phone: the first three and last four
		// digits, with the middle four starred.
		assertTrue(waitFor(() -> loggedInAs(me, "137****5678")));
		assertEquals("0.00", text(me, R.id.tv_me_money));
		String uid = prefs().getUserId();
		synchronized (BackendServer.state()) {
			assertEquals("13712345678", state().users.get(uid).phone);
			assertEquals("secret1", state().users.get(uid).password);
			// The saved session id must map to the new user id on the backend.
			assertTrue(state().sessions.get(prefs().getSessionId()).equals(uid));
		}
	}

	/**
	 * Logs in as user 4 on the separate login screen. The Me tab then shows that user, a pull-down
	 * refreshes the balance, and a second app start logs in again on its own.
	 */
	@Test
	public void phoneLoginOnMeTabAndLoginScreen() {
		MainActivity main = AppTestSupport.startApp();
		LoginActivity login = loginScreen(main);
		type(root(login), R.id.et_user_name, "13900000004");
		type(root(login), R.id.et_user_password, "654321");
		login.findViewById(R.id.btn_me_login).performClick();
		assertTrue(waitFor(login::isFinishing));
		// The login screen hands RESULT_OK back to the goods page that opened it.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertFalse(BackendServer.plainRoutes().contains("user/login"));
		synchronized (BackendServer.state()) {
			assertEquals("4", state().sessions.get(prefs().getSessionId()));
		}
		assertEquals("夺宝王", prefs().getUserName());

		View me = meTab(main);
		// No wait is needed here: the login already finished, so the Me tab is filled in as soon
		// as it is opened.
		assertTrue(loggedInAs(me, "夺宝王"));
		assertTrue(waitFor(() -> showsPicture(me, R.id.iv_me_head_portrait)));
		setMoney("4", 1234);
		pullDown(me.findViewById(R.id.refreshlayout));
		// 1234 cents set on the backend appear as "12.34" only after the pull-down reloads the
		// user.
		assertTrue(waitFor(() -> text(me, R.id.tv_me_money).equals("12.34")));

		// the next start logs in again with the saved phone and password
		String session = prefs().getSessionId();
		AppTestSupport.startApp();
		// A changed session id shows that the restart logged in again with the saved phone and
		// password.
		assertTrue(waitFor(() -> !prefs().getSessionId().equals(session)));
		assertFalse(BackendServer.plainRoutes().contains("user/login"));
	}

	/**
	 * Resets user 1's password with a texted code. The form's result then logs that user in with
	 * the new password.
	 */
	@Test
	public void forgottenPasswordIsResetThenLogsIn() {
		MainActivity main = AppTestSupport.startApp();
		View me = meTab(main);
		me.findViewById(R.id.tv_me_forgetpassword).performClick();
		MeActivity forget = follow(main, MeActivity.class);
		View form = root(forget);
		type(form, R.id.et_forget_phone, "13800000001");
		form.findViewById(R.id.btn_forget_code).performClick();
		assertTrue(waitFor(() -> !form.findViewById(R.id.btn_forget_code).isEnabled()));
		type(form, R.id.et_forget_code, BackendServer.lastCode("13800000001"));
		type(form, R.id.et_forget_pwd, "newpass1");
		type(form, R.id.et_forget_password, "newpass1");
		form.findViewById(R.id.btn_next).performClick();
		returnResult(main, forget);
		assertFalse(BackendServer.plainRoutes().contains("user/forgetpassword"));
		assertTrue(waitFor(() -> loggedInAs(me, "幸运星")));
		synchronized (BackendServer.state()) {
			assertEquals("newpass1", state().users.get("1").password);
			assertEquals("1", state().sessions.get(prefs().getSessionId()));
		}
	}

	/**
	 * Registers from the login screen. The new user is logged in and the login screen closes with
	 * RESULT_OK.
	 */
	@Test
	public void registerFromLoginScreenLogsInAndCloses() {
		LoginActivity login = loginScreen(AppTestSupport.startApp());
		login.findViewById(R.id.btn_me_regist).performClick();
		MeActivity reg = follow(login, MeActivity.class);
		View form = root(reg);
		type(form, R.id.et_regist_phone, "13712345679");
		form.findViewById(R.id.btn_regist_code).performClick();
		assertTrue(waitFor(() -> !form.findViewById(R.id.btn_regist_code).isEnabled()));
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS); // the code button's countdown ends
		type(form, R.id.et_regist_code, BackendServer.lastCode("13712345679"));
		type(form, R.id.et_regist_password, "secret2");
		type(form, R.id.et_regist_pwd, "secret2");
		form.findViewById(R.id.btn_regist).performClick();
		returnResult(login, reg);
		assertTrue(waitFor(login::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		synchronized (BackendServer.state()) {
			// Follows the session to its user id, then to that user's phone, which must be the one
			// just registered.
			assertEquals("13712345679", state().users.get(state().sessions.get(prefs().getSessionId())).phone);
		}
	}

	/**
	 * WeChat user wxu3 signs in as user 3. The test tries three times: the user cancels, then the
	 * network is down, then the backend is back up.
	 */
	@Test
	public void wechatLoginFromLoginScreen() {
		WeChatStandIn.signedInUser = "wxu3";
		MainActivity main = AppTestSupport.startApp();
		LoginActivity login = loginScreen(main);
		WeChatStandIn.userAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;
		login.findViewById(R.id.rl_login_wechat).performClick();
		// A cancelled answer closes the WXEntryActivity at once and shows the cancel toast.
		assertTrue(follow(login, WXEntryActivity.class).isFinishing());
		assertEquals("用户取消", toast());
		WeChatStandIn.userAnswer = BaseResp.ErrCode.ERR_OK;
		AppTestSupport.networkDown();
		login.findViewById(R.id.rl_login_wechat).performClick();
		WXEntryActivity offline = follow(login, WXEntryActivity.class);
		assertTrue(waitFor(offline::isFinishing));
		assertEquals("网络未连接，请检查网络设置", toast());
		// After the offline failure the progress dialog must be closed again, not left on screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Brings the backend back up after networkDown, so the third attempt reaches it.
		BackendServer.ensureStarted();
		login.findViewById(R.id.rl_login_wechat).performClick();
		WXEntryActivity wx = follow(login, WXEntryActivity.class);
		assertTrue(waitFor(wx::isFinishing));
		assertFalse(BackendServer.plainRoutes().contains("user/thirdlogin"));
		// Once the login screen is shown again while logged in, it closes itself.
		reshow(login);
		assertTrue(login.isFinishing());
		assertEquals("weixin", prefs().getLoginTypeString());
		synchronized (BackendServer.state()) {
			assertEquals("3", state().sessions.get(prefs().getSessionId()));
		}

		View me = meTab(main);
		assertTrue(loggedInAs(me, "购物达人"));
		setMoney("3", 4200);
		pullDown(me.findViewById(R.id.refreshlayout));
		assertTrue(waitFor(() -> text(me, R.id.tv_me_money).equals("42.00")));
	}

	/**
	 * QQ login from the Me tab. The test tries three times: the user backs out of QQ's page, then
	 * the network is down, then it succeeds as user 4.
	 */
	@Test
	public void qqLoginFromMeTab() {
		MainActivity main = AppTestSupport.startApp();
		View me = meTab(main);
		// the user backs out of QQ's sign-in page
		me.findViewById(R.id.rl_login_qq).performClick();
		ThridActvity qq = follow(main, ThridActvity.class);
		// QQ's sign-in page answers RESULT_CANCELED with no data. ThridActvity closes, and no
		// session is saved.
		shadowOf(qq).receiveResult(shadowOf(qq).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(qq.isFinishing());
		assertEquals("", prefs().getSessionId());

		Tencent.signedInOpenId = "qq4openid";
		AppTestSupport.networkDown();
		me.findViewById(R.id.rl_login_qq).performClick();
		ThridActvity offline = follow(main, ThridActvity.class);
		// Tencent.loginResult() supplies the data a successful QQ sign-in returns, here for
		// qq4openid.
		shadowOf(offline).receiveResult(shadowOf(offline).getNextStartedActivity(), Activity.RESULT_OK, Tencent.loginResult());
		assertTrue(waitFor(offline::isFinishing));
		assertEquals("网络未连接，请检查网络设置", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		BackendServer.ensureStarted();
		me.findViewById(R.id.rl_login_qq).performClick();
		ThridActvity qq2 = follow(main, ThridActvity.class);
		shadowOf(qq2).receiveResult(shadowOf(qq2).getNextStartedActivity(), Activity.RESULT_OK, Tencent.loginResult());
		assertTrue(waitFor(qq2::isFinishing));
		assertFalse(BackendServer.plainRoutes().contains("user/thirdlogin"));
		// Showing the main screen again is what fills in the Me tab after the third-party login.
		reshow(main);
		assertTrue(loggedInAs(me, "夺宝王"));
		assertEquals("qq", prefs().getLoginTypeString());
		synchronized (BackendServer.state()) {
			assertEquals("4", state().sessions.get(prefs().getSessionId()));
		}
	}

	/**
	 * WeChat user wxu7 has no account yet, so ThirdLoginActivity asks for a phone account to bind
	 * it to. A wrong password keeps that screen open; the right one binds the user to user 2 and
	 * logs them in.
	 */
	@Test
	public void unknownWechatAccountIsBoundToPhoneAccount() {
		WeChatStandIn.signedInUser = "wxu7";
		MainActivity main = AppTestSupport.startApp();
		View me = meTab(main);
		me.findViewById(R.id.rl_login_wechat).performClick();
		WXEntryActivity wx = follow(main, WXEntryActivity.class);
		ThirdLoginActivity third = follow(wx, ThirdLoginActivity.class);
		assertTrue(wx.isFinishing());
		type(root(third), R.id.et_third_name, "13800000002");
		type(root(third), R.id.et_third_password, "wrong1");
		third.findViewById(R.id.btn_third_login).performClick();
		// Gives the failed login request time to come back before checking that the screen is
		// still open.
		settle(500);
		assertFalse(third.isFinishing());
		type(root(third), R.id.et_third_password, "123456");
		third.findViewById(R.id.btn_third_login).performClick();
		assertTrue(waitFor(third::isFinishing));
		assertFalse(BackendServer.plainRoutes().contains("user/bindinglogin"));
		reshow(main);
		assertTrue(loggedInAs(me, "小云"));
		synchronized (BackendServer.state()) {
			// The binding is stored under the login type and the third-party id, and it points at
			// user 2.
			assertEquals("2", state().bindings.get("weixin:wxu7"));
			assertEquals("2", state().sessions.get(prefs().getSessionId()));
		}
	}

	/**
	 * A QQ id with no account takes the direct-login path instead of binding. The backend creates
	 * a new user bound to "qq:qqnew", and the login screen behind it closes as well.
	 */
	@Test
	public void unknownQqAccountLogsInDirectly() {
		Tencent.signedInOpenId = "qqnew";
		MainActivity main = AppTestSupport.startApp();
		LoginActivity login = loginScreen(main);
		login.findViewById(R.id.rl_login_qq).performClick();
		ThridActvity qq = follow(login, ThridActvity.class);
		Intent signIn = shadowOf(qq).getNextStartedActivity();
		shadowOf(qq).receiveResult(signIn, Activity.RESULT_OK, Tencent.loginResult());
		ThirdLoginActivity third = follow(qq, ThirdLoginActivity.class);
		third.findViewById(R.id.tv_direct_login).performClick();
		assertTrue(waitFor(third::isFinishing));
		assertFalse(BackendServer.plainRoutes().contains("user/directlogin"));
		assertTrue(login.isFinishing());
		String uid;
		synchronized (BackendServer.state()) {
			uid = state().bindings.get("qq:qqnew");
			assertEquals(uid, state().sessions.get(prefs().getSessionId()));
			assertEquals("QQ用户", state().users.get(uid).nick);
		}
		assertEquals(uid, prefs().getUserId());
	}

	/**
	 * Logs in with WeChat on the Me tab, then logs out from settings. The Me tab returns to its
	 * logged-out layout, and both the local and backend sessions are gone.
	 */
	@Test
	public void logoutReachesMeTab() {
		WeChatStandIn.signedInUser = "wxu3";
		MainActivity main = AppTestSupport.startApp();
		View me = meTab(main);
		me.findViewById(R.id.rl_login_wechat).performClick();
		WXEntryActivity wx = follow(main, WXEntryActivity.class);
		assertTrue(waitFor(wx::isFinishing));
		reshow(main);
		assertTrue(loggedInAs(me, "购物达人"));
		String session = prefs().getSessionId();

		me.findViewById(R.id.me_setting).performClick();
		MeActivity settings = follow(main, MeActivity.class);
		settings.findViewById(R.id.rl_loginout).performClick();
		assertTrue(waitFor(settings::isFinishing));
		assertEquals(View.VISIBLE, me.findViewById(R.id.ll_me_login).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.refreshlayout).getVisibility());
		assertEquals("", prefs().getSessionId());
		synchronized (BackendServer.state()) {
			assertNull(state().sessions.get(session));
		}
		assertFalse(BackendServer.plainRoutes().contains("user/logout"));
		// the login screen met next stays open (the Me tab's WeChat login left no stale close request)
		reshow(main);
		LoginActivity login = loginScreen(main);
		// Gives any pending close request time to run before checking that the login screen is
		// still open.
		settle(200);
		assertFalse(login.isFinishing());
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Each bad input must be refused with its own toast, and nothing is created: a missing WeChat
	 * app, an empty or wrong password, an empty, malformed or taken phone, a short or mismatched
	 * password, and a wrong code.
	 */
	@Test
	public void loginAndRegistrationRefuseBadInput() {
		MainActivity main = AppTestSupport.startApp();
		View me = meTab(main);
		shadowOf(main.getPackageManager()).removePackage("com.tencent.mm");
		me.findViewById(R.id.rl_login_wechat).performClick();
		assertEquals("请先安装微信", toast());
		phoneLogin(me, "13800000001", "");
		assertEquals("输入内容不能为空", toast());
		phoneLogin(me, "13800000001", "654321");
		assertTrue(waitFor(() -> "密码错误".equals(toast())));
		assertEquals(View.VISIBLE, me.findViewById(R.id.ll_me_login).getVisibility());
		assertEquals("", prefs().getSessionId());

		me.findViewById(R.id.btn_me_regist).performClick();
		MeActivity reg = follow(main, MeActivity.class);
		View form = root(reg);
		View codeButton = form.findViewById(R.id.btn_regist_code);
		codeButton.performClick();
		assertEquals("手机不能为空！！", toast());
		// A phone of ten digits fails the format check before anything is sent.
		type(form, R.id.et_regist_phone, "1380000000");
		codeButton.performClick();
		assertEquals("手机号格式不正确！", toast());
		type(form, R.id.et_regist_phone, "13800000001");
		codeButton.performClick();
		assertTrue(waitFor(() -> "该手机号已注册".equals(toast())));
		// A taken phone starts no countdown, so the code button stays enabled.
		assertTrue(codeButton.isEnabled());

		type(form, R.id.et_regist_phone, "13712345678");
		codeButton.performClick();
		assertTrue(waitFor(() -> !codeButton.isEnabled()));
		type(form, R.id.et_regist_password, "12345");
		type(form, R.id.et_regist_pwd, "12345");
		form.findViewById(R.id.btn_regist).performClick();
		assertEquals("密码长度为6-16位", toast());
		type(form, R.id.et_regist_password, "secret1");
		form.findViewById(R.id.btn_regist).performClick();
		assertEquals("密码不一致！请重新输入！", toast());
		String code = BackendServer.lastCode("13712345678");
		type(form, R.id.et_regist_pwd, "secret1");
		// Chooses a code that is sure to differ from the issued one: 111111 if the issued code is
		// 000000, and 000000 otherwise.
		type(form, R.id.et_regist_code, code.equals("000000") ? "111111" : "000000");
		form.findViewById(R.id.btn_regist).performClick();
		assertTrue(waitFor(() -> "验证码错误".equals(toast())));
		assertFalse(reg.isFinishing());
		synchronized (BackendServer.state()) {
			// No account was added: the user count is still four.
			assertEquals(4, state().users.size());
		}
	}

	/**
	 * A reset code that has expired is refused, and user 3 keeps the old password.
	 */
	@Test
	public void expiredCodeResetsNoPassword() {
		MainActivity main = AppTestSupport.startApp();
		meTab(main).findViewById(R.id.tv_me_forgetpassword).performClick();
		MeActivity forget = follow(main, MeActivity.class);
		View form = root(forget);
		form.findViewById(R.id.btn_next).performClick();
		assertEquals("输入内容不能为空", toast());
		type(form, R.id.et_forget_phone, "13800000003");
		form.findViewById(R.id.btn_forget_code).performClick();
		assertTrue(waitFor(() -> !form.findViewById(R.id.btn_forget_code).isEnabled()));
		// Moves the backend clock forward by 301, past the point where the issued code is still
		// accepted.
		BackendServer.advanceClock(301);
		type(form, R.id.et_forget_code, BackendServer.lastCode("13800000003"));
		type(form, R.id.et_forget_pwd, "newpass1");
		type(form, R.id.et_forget_password, "newpass1");
		form.findViewById(R.id.btn_next).performClick();
		assertTrue(waitFor(() -> "验证码已过期，请重新获取".equals(toast())));
		assertFalse(forget.isFinishing());
		synchronized (BackendServer.state()) {
			assertEquals("abc123", state().users.get("3").password);
		}
	}
}
