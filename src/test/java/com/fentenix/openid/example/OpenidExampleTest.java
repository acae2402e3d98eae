package com.fentenix.openid.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fentenix.openid.channel.IpayOpenidApi;
import com.fentenix.openid.channel.LoginSession;
import com.fentenix.openid.channel.ui.LoginActivity;
import com.fentenix.openid.statistics.tracer.TracerLog;
import com.jaldezo.yungou.AppTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** An outside caller starts the openid part, logs in through it and records its own event. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OpenidExampleTest {

	@Test
	public void exampleStartsTracerLogsInAndRecordsEvents() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new OpenidExample(host, "app-1").start();
		// The app id is set by start() itself, before any login result.
		assertEquals("app-1", LoginSession.appId);

		// no saved account: the SDK's own login screen opens; its stand-in reports a cancel
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Building the activity runs it, and that run reports the cancel.
		Robolectric.buildActivity(LoginActivity.class, next).setup();

		// the tracer's periodic flush writes the three events to the log file
		ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
		// The result is not checked here; the asserts below fail if fewer than three events
		// arrived.
		AppTestSupport.waitFor(() -> TracerLog.events().size() >= 3);
		List<JSONObject> events = TracerLog.events();
		// Order is start, login, then the example's own login-result event.
		assertEquals(Arrays.asList("100001", "100002", OpenidExample.EVENT_LOGIN_RESULT), TracerLog.eventIds(events));
		assertEquals("false", events.get(1).getJSONObject("eventData").getString("OpenIsForceLogin"));
		assertEquals(String.valueOf(IpayOpenidApi.LOGIN_CANCEL), events.get(2).getJSONObject("eventData").getString("status"));
	}
}
