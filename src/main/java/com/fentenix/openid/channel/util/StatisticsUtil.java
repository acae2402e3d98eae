/*
 * Turns app events into Reporter.track calls: onEvent passes the caller's map under group "event",
 * and onAccountEvent builds a map of userName and userId and tracks it as "login" under "account".
 */
package com.fentenix.openid.channel.util;

import com.fentenix.openid.statistics.tracer.Reporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Front of the statistics tracer. Does nothing until Reporter.init has run.
 */
public class StatisticsUtil
{
	public static final String GROUP_EVENT = "event";
	public static final String GROUP_ACCOUNT = "account";
	public static final String EVENT_ACCOUNT_LOGIN = "login";

	public static void onEvent(String eventId, Map<String, String> params)
	{
		Reporter.track(eventId, GROUP_EVENT, params);
	}

	public static void onAccountEvent(StatisticsEvent event)
	{
		// A new map on each call; null name or id values are kept, since HashMap allows them.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", event.getUserName());
		params.put("userId", event.getUserId());
		Reporter.track(EVENT_ACCOUNT_LOGIN, GROUP_ACCOUNT, params);
	}
}
