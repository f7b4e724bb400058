/*
 * Fills process-wide static fields at startup: init reads screen width, height and density from
 * the default display and, when external storage is mounted, points sdcardPath and cachePath at
 * it. Other classes read these fields directly, so they hold zero or their defaults until init
 * runs.
 */
package com.fennelin.appsearch.util;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 应用启动时的配置加载及系统变量设置
 * 
 */
public final class AppConfig {
	public static int screenHeight = 0;
	public static int screenWidth = 0;
	public static float screenDensity = 0;
	private static boolean sdcardMounted = false;
	public static String sdcardPath = "mnt/sdcard";
	public static String cachePath = "mnt/sdcard/fennelin_appsearch/cache";

	public static void init(Application context) {
		// 屏幕宽高

		if (screenDensity == 0 || screenWidth == 0 || screenHeight == 0) {
			// Runs only while any of the three values is still zero, so later calls keep the first
			// values read.
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			screenDensity = metrics.density;
			screenHeight = metrics.heightPixels;
			screenWidth = metrics.widthPixels;
		}

		sdcardMounted = android.os.Environment.MEDIA_MOUNTED
				.equals(android.os.Environment.getExternalStorageState());
		// When storage is not mounted, both paths keep their earlier values.
		if (sdcardMounted) {
			sdcardPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath().toString();
			// cachePath always follows sdcardPath plus /fennelin_appsearch/cache.
			cachePath = sdcardPath + "/fennelin_appsearch/cache";
		}
	}
}
