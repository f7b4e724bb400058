/*
 * Formats a time given in seconds since the epoch as yyyy-MM-dd, multiplying by 1000 for Date;
 * zero gives an empty string.
 */
package com.fennelin.appsearch.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 * 
 */
public final class DateUtil {
	final static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.CHINA);

	public static String formatDate(long seconds) {
		if (seconds == 0)
			return "";
		Date date = new Date(seconds * 1000);
		return dateFormat.format(date);
	}
}
