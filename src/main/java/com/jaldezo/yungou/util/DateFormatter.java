package com.jaldezo.yungou.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats unix times given in seconds (callers holding milliseconds divide by 1000 first).
 */
public class DateFormatter {

	private static final String FULL_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public DateFormatter() {
	}

	/** yyyy-MM-dd HH:mm:ss */
	public String formatFullTime(long seconds) {
		// Seconds become milliseconds, e.g. 1500000000 becomes 1500000000000. The arithmetic is
		// long, so there is no int overflow.
		return format(FULL_PATTERN, seconds * 1000);
	}

	/** MM-dd HH:mm */
	public String formatShortTime(long seconds) {
		return format("MM-dd HH:mm", seconds * 1000);
	}

	/** yyyy-MM-dd */
	public String formatDate(long seconds) {
		return format("yyyy-MM-dd", seconds * 1000);
	}

	/** The current time as yyyy-MM-dd HH:mm:ss. */
	public String formatNow() {
		return format(FULL_PATTERN, System.currentTimeMillis());
	}

	/**
	 * Turns a yyyy-MM-dd HH:mm:ss time into "刚刚", "x分钟前", "x小时前" or "x天前"; text that does not
	 * parse is returned as it is.
	 */
	public String formatRelativeTime(String fullTime) {
		Date date;
		try {
			date = new SimpleDateFormat(FULL_PATTERN, Locale.CHINA).parse(fullTime);
		} catch (ParseException e) {
			return fullTime;
		}
		// Division truncates: 59 minutes give "59分钟前" and 119 give "1小时前". A time in the future
		// gives a negative count and "刚刚".
		long minutes = (System.currentTimeMillis() - date.getTime()) / (60 * 1000);
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		return minutes / (24 * 60) + "天前";
	}

	private String format(String pattern, long millis) {
		// A new SimpleDateFormat is made per call, since instances are not thread-safe. The
		// device's default time zone applies.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}
}
