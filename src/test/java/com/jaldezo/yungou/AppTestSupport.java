package com.jaldezo.yungou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.SplashActivity;
import com.jaldezo.yungou.util.PreferenceStore;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Shared test steps: the backend replacement, waiting for Volley, following started activities. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/**
	 * Starts the backend replacement once per JVM and gives it its seeded state again; the
	 * PreferenceStore singleton is dropped so that it opens this test's preferences, not the last test's.
	 */
	public static void freshBackend() {
		// Dropped first, so the next getInstance opens this test's preferences.
		ReflectionHelpers.setStaticField(PreferenceStore.class, "instance", null);
		// an answer still posted to the last test's main looper is dropped with it, so Volley never finishes
		// that request and would hold back every later request to its URL
		ReflectionHelpers.<Map<?, ?>>getField(RequestManager.getInstance().getRequestQueue(), "mWaitingRequests").clear();
		// ensureStarted starts the server only the first time; reset then restores the seeded
		// data.
		BackendServer.ensureStarted();
		BackendServer.reset();
	}

	/** The network goes away until BackendServer.ensureStarted(): the backend replacement stops, so requests find no connection. */
	public static void networkDown() {
		// stop is called by reflection. Nothing answers until ensureStarted runs again.
		ReflectionHelpers.callStaticMethod(BackendServer.class, "stop");
	}

	/**
	 * Starts the app as a returning user does: SplashActivity, its countdown, then MainActivity on the
	 * home tab, where the test goes on.
	 */
	public static MainActivity startApp() {
		// "0" marks a returning user, so the splash skips the guide page.
		PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setLoginFirst("0");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> splash.findViewById(R.id.tv_countdown).getVisibility() == View.VISIBLE);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		return follow(splash, MainActivity.class);
	}

	/**
	 * Runs the main looper (where Volley delivers) and its clock until the condition holds, so that
	 * layout passes and posted steps happen too; false after 15 s.
	 */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Each round runs 20 ms of looper time, then sleeps 20 ms of real time so Volley's
			// network threads can answer. That allows at most about 375 rounds in 15 s.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt counts as the condition not being reached.
				return false;
			}
		}
		return false;
	}

	/** Runs the main looper and its clock for the given real time, so that pictures and late answers arrive. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Waits until the activity starts another one and opens it as the system would. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each started activity is taken
		// only once.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (next[0] == null || !next[0].getComponent().getClassName().equals(expected.getName())) {
			// Also thrown when nothing started within 15 s; the message then ends in null.
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next[0]);
		}
		return Robolectric.buildActivity(expected, next[0]).setup().get();
	}

	/** The texts of the visible text views under the given view, one per line. */
	public static String screenText(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	private static void collect(View v, StringBuilder out) {
		// Invisible and gone views are skipped along with all their children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** One call of the backend replacement's API, as the app makes it (set-up steps); fails unless it answers 200. */
	public static JSONObject api(String route, String... kv) throws Exception {
		Map<String, String> p = new HashMap<>();
		// Arguments come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		// Routes are matched in lower case. The call goes straight to the backend state, not over
		// HTTP.
		JSONObject r = BackendServer.state().api(route.toLowerCase(Locale.ROOT), p, new ArrayList<>(), "127.0.0.1");
		if (!"200".equals(r.getString("code"))) {
			throw new AssertionError(route + ": " + r);
		}
		return r;
	}

	/** A purchase as the backend takes it (set-up, not the job under test): add to cart, submit, pay from the balance. */
	public static void buy(String session, String uid, int nper, int num) throws Exception {
		api("cart/addCart", "session_id", session, "uid", uid, "nper_id", "" + nper, "num", "" + num);
		// Takes the first cart row for this user and period. Throws NoSuchElementException if
		// there is none.
		int cartId = server(s -> s.cart.stream().filter(c -> c.uid.equals(uid) && c.nper == nper).findFirst().get().id);
		// cart_id is sent as a list holding one id, for example "[5]".
		JSONObject order = api("order/submitOrder", "session_id", session, "uid", uid, "cart_id", "[" + cartId + "]");
		api("order/balancePay", "session_id", session, "uid", uid, "order_id", order.getJSONObject("info").getString("order_id"));
	}

	/** Reads the backend replacement's state under its lock (its threads answer the app meanwhile). */
	public static <T> T server(Function<backend.State, T> read) {
		backend.State s = BackendServer.state();
		// Locked because the backend's threads change this state while serving the app.
		synchronized (s) {
			return read.apply(s);
		}
	}
}
