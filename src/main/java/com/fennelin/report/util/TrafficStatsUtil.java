/*
 * Reads the received and transmitted byte counts for a uid from TrafficStats, returning 0 below
 * API level 8 or when the call throws.
 */
package com.fennelin.report.util;

import android.net.TrafficStats;
import android.os.Build;

/**统计工具类
 *
 *
 */
public final class TrafficStatsUtil
{

    public static long getRxBytes(int uid) {
    	long rb = 0L;
    	try {
			if (Build.VERSION.SDK_INT >= 8) {
			    rb = TrafficStats.getUidRxBytes(uid);
			}
		} catch (Exception e) {
		}
		return rb;
	}

	public static long getTxBytes(int uid) {
		long tb = 0L;
		try {
			if (Build.VERSION.SDK_INT >= 8) {
			    tb = TrafficStats.getUidTxBytes(uid);
			}
		} catch (Exception e) {}
		return tb;
    }
}
