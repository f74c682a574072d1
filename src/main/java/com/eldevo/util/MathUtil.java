/*
 * Formats millisecond values with a date pattern, reading values under one day as durations on a
 * UTC clock and larger ones as instants in the default time zone.
 */
package com.eldevo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class MathUtil
{
	private static final long dayMillis = 24 * 60 * 60 * 1000;

	/**
	 * Formats a time with the given pattern, for example "HH:mm". A value under one day is a
	 * duration, such as the alarm countdown, and is read on a UTC clock so no zone offset is added.
	 */
	public static String formatDate(long millis, String pattern)
	{
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		// For example, 90 minutes is 5400000 ms, under the 86400000 ms of a day, so "HH:mm" gives
		// "01:30" whatever the device's zone.
		if (millis < dayMillis)
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(millis));
	}
}
