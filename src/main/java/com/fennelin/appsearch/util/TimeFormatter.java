/*
 * Formats millisecond timestamps as yyyy-MM-dd or as Chinese relative times in minutes or hours.
 */
package com.fennelin.appsearch.util;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeFormatter {

	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	private static final SimpleDateFormat shortDateFormat = new SimpleDateFormat(
			"MM-dd");

	/**
	 * 格式化日期
	 * 
	 * @param timeInMilliSecond 毫秒时间
	 */
	public static String formatDate(long timeInMilliSecond) {
		Date date = new Date(timeInMilliSecond);
		return dateFormat.format(date);
	}

	/**
	 * 格式化相关日期
	 * 
	 * @param centerTime 毫秒时间
	 */
	public static String formatRelativeTime(long centerTime) {
		long deltaTime = System.currentTimeMillis() - centerTime;
		// Future times, and times a day or more old, fall back to the full date.
		if (deltaTime < 0) {
			return formatDate(centerTime);
		}

		if (deltaTime <= DateUtils.MINUTE_IN_MILLIS) {
			return "刚刚";
		} else if (deltaTime < 45 * DateUtils.MINUTE_IN_MILLIS) {// 45分钟内
			long minute = toMinutes(deltaTime);
			return (minute > 0 ? minute : 1) + "分钟前";
		} else if (deltaTime < DateUtils.DAY_IN_MILLIS) {
			// Minutes divided by 60 and floored: 45 to 59 minutes give 0 and are shown as "1小时前",
			// while 150 minutes give "2小时前".
			long hour = toMinutes(deltaTime) / 60;// 45分钟-24小时内
			return (hour > 0 ? hour : 1) + "小时前";
		} else {
			return formatDate(centerTime);
		}
	}

	private static long toMinutes(long timeInMilliSecond) {
		return timeInMilliSecond / 1000 / 60;
	}
}
