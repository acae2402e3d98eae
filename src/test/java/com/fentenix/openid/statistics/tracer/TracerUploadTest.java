/*
 * Tests the statistics upload path. StatisticsUtil.onEvent buffers events in the tracer, flushes
 * write them as JSON lines to the log file, and requestUpload sends that file to the backend in
 * batches, logging an END line under the TraceSender tag with the outcome. A successful upload
 * deletes the log and a failed one leaves it, which the next event's flush shows. statisticsInit
 * sets the app id that appears in each batch header.
 */
package com.fentenix.openid.statistics.tracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.fentenix.openid.channel.IpayOpenidApi;
import com.fentenix.openid.channel.util.StatisticsUtil;
import com.jaldezo.yungou.AppTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

/** Events go to statistics.log, then to the statistics receiver; the log goes only when all arrived. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TracerUploadTest {

	private Context app;

	@Before
	public void setUp() {
		BackendServer.ensureStarted();
		BackendServer.failStatistics(false);
		app = RuntimeEnvironment.getApplication();
		IpayOpenidApi.getInstance().statisticsInit(app, "app-9");
	}

	@After
	public void tearDown() {
		// The failure switch lives in the shared backend, so it is reset after each test as well
		// as before.
		BackendServer.failStatistics(false);
	}

	/** Uploads the log now and waits until the tracer has the outcome ("SUCCESS" or "FAILED"). */
	private static void upload(String outcome) {
		// The outcome is only visible as an END line in the TraceSender log, so that log is
		// polled.
		TracerLog.tracer().requestUpload(0);
		assertTrue(AppTestSupport.waitFor(() -> {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TraceSender")) {
				if (item.msg.startsWith("END") && item.msg.contains(outcome)) {
					return true;
				}
			}
			return false;
		}));
	}

	/**
	 * Every batch the backend has received since it started, each parsed as JSON.
	 */
	private static List<JSONObject> batches() throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object b : BackendServer.statisticsBatches()) {
			out.add(new JSONObject(String.valueOf(b)));
		}
		return out;
	}

	@Test
	public void eventsAreUploadedInBatchesOf200AndTheLogIsDeleted() throws Exception {
		// A fixed device id, so the batch's DeviceInfo can be compared.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
		// 201 events give one full batch of 200 and a second holding only e200, as the asserts
		// below check.
		for (int i = 0; i < 201; i++) {
			StatisticsUtil.onEvent("e" + i, Collections.singletonMap("n", "" + i));
		}
		assertEquals(201, TracerLog.flushUntil("e200").size());
		// a last line cut short (the app was stopped while writing it) is left out, the rest still goes
		Files.write(Reporter.getLogFile().toPath(), "{\"eventId\":\"cu".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		// Batches from earlier tests stay on the backend, so only those after this count are
		// checked.
		int before = batches().size();

		upload("SUCCESS");
		List<JSONObject> sent = batches().subList(before, batches().size());
		assertEquals(2, sent.size());
		JSONArray first = sent.get(0).getJSONArray("EventArray");
		assertEquals(200, first.length());
		assertEquals("0", first.getJSONObject(0).getJSONObject("eventData").getString("n"));
		assertEquals("e200", sent.get(1).getJSONArray("EventArray").getJSONObject(0).getString("eventId"));
		assertEquals(1, sent.get(1).getJSONArray("EventArray").length());
		assertEquals("app-9", sent.get(0).getJSONObject("header").getString("appId"));
		assertEquals(app.getPackageName(), sent.get(0).getJSONObject("AppInfo").getString("packageName"));
		assertEquals("a1b2c3d4e5f6", sent.get(0).getJSONObject("DeviceInfo").getString("deviceId"));

		// the uploaded log was deleted: the next event starts a new one
		StatisticsUtil.onEvent("after", null);
		// Only the new event is in the log, so the 201 uploaded lines and the cut-off line went
		// with the old file.
		assertEquals(Arrays.asList("after"), TracerLog.eventIds(TracerLog.flushUntil("after")));
	}

	@Test
	public void aFailedUploadKeepsTheLog() {
		BackendServer.failStatistics(true);
		StatisticsUtil.onEvent("kept", null);
		TracerLog.flushUntil("kept");

		upload("FAILED");
		StatisticsUtil.onEvent("after", null);
		// The kept event still leads the log, so the failed upload deleted nothing.
		assertEquals(Arrays.asList("kept", "after"), TracerLog.eventIds(TracerLog.flushUntil("after")));
	}
}
