package com.jaldezo.yungou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.SplashActivity;
import com.jaldezo.yungou.util.PreferenceStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Shared test steps: the backend replacement, waiting for Volley, following started activities. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** Starts the backend replacement once per JVM and gives it its seeded state again. */
	public static void freshBackend() {
		BackendServer.ensureStarted();
		BackendServer.reset();
	}

	/**
	 * Starts the app as a returning user does: SplashActivity, its countdown, then MainActivity on the
	 * home tab, where the test goes on.
	 */
	public static MainActivity startApp() {
		PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setLoginFirst("0");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> splash.findViewById(R.id.tv_countdown).getVisibility() == View.VISIBLE);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		return follow(splash, MainActivity.class);
	}

	/** Runs the main looper (where Volley delivers) until the condition holds; false after 15 s. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Runs the main looper and its clock for the given real time, so that pictures and late answers arrive. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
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
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (next[0] == null || !next[0].getComponent().getClassName().equals(expected.getName())) {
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
}
