package com.jaldezo.yungou.records;

import static com.jaldezo.yungou.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.jaldezo.yungou.AppTestSupport;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.util.FlowRadioGroup;
import com.jaldezo.yungou.util.PreferenceStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Steps the records, prize, share and settings tests share. */
final class RecSteps {

	private RecSteps() {
	}

	/** Starts the app, opens the Me tab and logs in there with the phone and password. */
	static MainActivity loginOnMeTab(String phone, String password) {
		MainActivity main = AppTestSupport.startApp();
		((FlowRadioGroup) main.findViewById(R.id.main_tab_radiogroup)).getRadioButtonAt(4).performClick();
		assertTrue(waitFor(() -> main.findViewById(R.id.btn_me_login) != null && main.findViewById(R.id.btn_me_login).isShown()));
		((EditText) main.findViewById(R.id.et_user_name)).setText(phone);
		((EditText) main.findViewById(R.id.et_user_password)).setText(password);
		main.findViewById(R.id.btn_me_login).performClick();
		// Both a stored session id and the logged-in row are required. Either alone could appear
		// first.
		assertTrue(waitFor(() -> !PreferenceStore.getInstance(main).getSessionId().isEmpty()
				&& main.findViewById(R.id.rl_me_balance_record).isShown()));
		return main;
	}

	/** The activity the given one started next, without opening it. */
	static Intent started(Activity from) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes what it returns, so the lambda keeps it rather than
		// losing it between polls.
		assertTrue(waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
		return next[0];
	}

	/** Opens the activity the given one started for a result. */
	static <T extends Activity> T followForResult(Activity from, Class<T> expected, ShadowActivity.IntentForResult[] keep) {
		// The same for requests made for a result. The intent must name the expected class.
		assertTrue(waitFor(() -> (keep[0] = shadowOf(from).getNextStartedActivityForResult()) != null));
		assertTrue(keep[0].intent.getComponent().getClassName().equals(expected.getName()));
		// The request is also queued as an ordinary start. Dropping it here keeps a later
		// getNextStartedActivity from returning it.
		shadowOf(from).getNextStartedActivity();
		// Robolectric launches nothing, so the child is built from the recorded intent.
		return Robolectric.buildActivity(expected, keep[0].intent).setup().get();
	}

	/** Hands the finished child's result back to the activity that started it. */
	static void deliverResult(Activity from, ShadowActivity.IntentForResult request, Activity child) {
		// The child must already have finished, with its result set.
		assertTrue(child.isFinishing());
		shadowOf(from).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** A finger drags across the view from one height to another (down from the top: pull to refresh). */
	static void drag(View v, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		// Six evenly spaced moves, 100 ms apart. For 10 to 660 the steps are 118, 226, 335, 443,
		// 551 and 660, since integer division comes after the multiply.
		for (int k = 1; k <= 6; k++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * k, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * k / 6, 0));
		}
		// The lift comes 100 ms after the last move, at the end point.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, toY, 0));
	}
}
