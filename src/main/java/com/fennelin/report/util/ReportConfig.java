/*
 * Holds public, mutable static settings for report sending: mode, a ten-minute interval, URLs, an
 * event limit, a thirty-second timeout and logging.
 */
package com.fennelin.report.util;

public final class ReportConfig {
	public static ReportMode reportMode = ReportMode.NUMBER;

	public static int intervalMillis = 10 * 60 * 1000;

	public static String uploadUrl = "http://log.example:8900/up";

	public static String geocodeUrl = "http://ugc.map.soso.com/rgeoc/?lnglat=%s,%s&reqsrc=wb";

	public static int maxEventCount = 10;

	public static long timeoutMillis = 30 * 1000;

	// 显示SDK内部消息
	public static boolean debugEnabled = true;
}
