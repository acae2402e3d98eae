package com.fentenix.openid.statistics.tracer;

import com.jaldezo.yungou.AppTestSupport;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Test access to the running tracer: flush it and read the event lines of its log file. */
public final class TracerLog {

	private TracerLog() {
	}

	public static FileTracer tracer() {
		return Reporter.tracerManager.tracer;
	}

	/** The events in the log file, oldest first ([] when there is no file). */
	public static List<JSONObject> events() {
		List<JSONObject> events = new ArrayList<JSONObject>();
		File log = Reporter.getLogFile();
		try {
			if (log != null && log.exists()) {
				for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
					// Each line must be a whole JSON object; a cut line fails here with
					// AssertionError.
					events.add(new JSONObject(line));
				}
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return events;
	}

	/** Flushes the tracer until the log's last event has the given id; returns the log's events. */
	public static List<JSONObject> flushUntil(String lastEventId) {
		AppTestSupport.waitFor(() -> {
			// Flushes on every try, since events reach the file only when flushed.
			tracer().flush();
			List<JSONObject> events = events();
			return !events.isEmpty() && lastEventId.equals(events.get(events.size() - 1).optString("eventId"));
		});
		// Returned even when waitFor gave up; the callers' asserts catch that case.
		return events();
	}

	public static List<String> eventIds(List<JSONObject> events) {
		List<String> ids = new ArrayList<String>();
		for (JSONObject e : events) {
			ids.add(e.optString("eventId"));
		}
		return ids;
	}
}
