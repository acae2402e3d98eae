package com.jaldezo.yungou;

import com.android.volley.RequestQueue;
import com.jaldezo.yungou.http.RequestManager;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.Set;

/**
 * The app as Robolectric runs it in tests (found by its name, next to APP). After each test the
 * requests still open are cancelled and run out, so that no late answer reaches the next test's
 * views while Robolectric sets that test up.
 */
public class TestAPP extends APP implements TestLifecycleApplication {

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		RequestQueue queue = RequestManager.getInstance().getRequestQueue();
		// The filter accepts every request, so nothing stays queued.
		queue.cancelAll(request -> true);
		// Volley keeps its open requests in this private set and locks the set itself. The set
		// empties only once every cancelled request has been run out.
		Set<?> open = ReflectionHelpers.getField(queue, "mCurrentRequests");
		AppTestSupport.waitFor(() -> {
			synchronized (open) {
				return open.isEmpty();
			}
		});
	}
}
