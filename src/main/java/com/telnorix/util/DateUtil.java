/*
 * Holds shared date formats and turns millisecond counts into h:mm:ss text.
 */
package com.telnorix.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Date formats and duration text.
 */
public class DateUtil {
	/** day of the week and time, for the clock of the status bar */
	public static final DateFormat DAY_AND_TIME = new SimpleDateFormat("EEE HH:mm:ss");

	/** the mm/dd/yy form of dates typed on the command line */
	public static DateFormat shortDate = new SimpleDateFormat("MM/dd/yy");

	private DateUtil() {
	}

	/**
	 * Gives a duration in milliseconds as h:mm:ss.
	 */
	public static String toElapsedString(long millis) {
		// Example: 3723000 ms gives 3723 s, then 62 % 60 = 2 minutes and 3 seconds, so "1:02:03".
		// Hours are not wrapped, so 90000000 ms gives "25:00:00".
		long secs = millis / 1000;
		long mins = secs / 60 % 60;
		secs = secs % 60;
		return millis / 3600000 + (mins < 10 ? ":0" : ":") + mins + (secs < 10 ? ":0" : ":") + secs;
	}
}
