/*
 * Writes debug log lines only while ExtraKeys.isDebug is true, under the fixed downloadApp tag or
 * under a tag the caller gives.
 */
package com.fennelin.appsearch.util;

import android.util.Log;

public final class LogUtil {
	
	public static String tempLogTag= "logtmp";
	public static String logTag = "logutil";

	public static void debugLog(String log) {
		if (ExtraKeys.isDebug)
			Log.d("downloadApp", log);
	}
	
	public static void debugLogWithTag(String tag,String log){
		if (ExtraKeys.isDebug)
			Log.d(tag, log);
	}
}
