/*
 * Formats download counts in Chinese, switching to units of ten thousand.
 */
package com.fennelin.appsearch.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public final class DownloadCountFormatter {

	private static final DecimalFormat countFormat = new DecimalFormat(
			"##.#");
	private static DecimalFormat priceFormat = new DecimalFormat("#.00");
	private static final BigDecimal thousand = new BigDecimal(1000);
	private static final BigDecimal tenThousand = new BigDecimal(10000);
	
	/**
	 * 格式化下载数量
	 */
	public static String formatDownloadCount(int downloadCount) {
		String result = "";
		// From 10000 up, the count is divided by 10000.0 and shown with at most one decimal: 12345
		// gives "1.2万次下载" and 10000 gives "1万次下载", while 9999 stays "9999次下载".
		if (downloadCount >= 10000) {
			result = countFormat.format(downloadCount / 10000.0) + "万次下载";
		} else {
			result = downloadCount + "次下载";
		}
		return result;
	}
}
