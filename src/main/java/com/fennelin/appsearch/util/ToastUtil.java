/*
 * Shows a short-duration Toast with the given text in the given Context.
 */
package com.fennelin.appsearch.util;

import android.content.Context;
import android.widget.Toast;

/**
 * toast工具类
 * 
 */
public final class ToastUtil {

	/**
	 * toast show
	 */
	public static void showToast(String text, Context context) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

}
