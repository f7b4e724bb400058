/*
 * Logs the held MainAct's test_dimen resource at debug level; Resources.getDimension returns it
 * already converted to pixels as a float.
 */
package com.fennelin.appsearch.util;

import android.util.Log;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.act.MainAct;

/**
 * 尺寸日志
 * 
 *
 */
public final class DimenLogger {

	private MainAct activity;
	private static String TAG = "TestViewtag";

	public DimenLogger(MainAct activity) {
		this.activity = activity;
	}

	public final void logTestDimen() {
		Log.d(TAG, "test_dimen "
				+ activity.getResources().getDimension(R.dimen.test_dimen));
	}

}
