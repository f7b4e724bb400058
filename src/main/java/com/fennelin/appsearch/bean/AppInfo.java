/*
 * Describes an installed app for lists and launch tracking. The key methods name per-package
 * entries: package a.b gives a.b_count and a.b_time.
 */
package com.fennelin.appsearch.bean;

import android.graphics.drawable.Drawable;

/**
 * An installed app, built from its PackageInfo. Not serializable, because it holds the icon.
 */
public class AppInfo {
	public String appName;
	public String packageName;
	public String versionName;
	public int versionCode;
	public Drawable appIcon;
	public long firstInstallTime;
	public String publicSourceDir;
	public boolean isPreloaded;

	/**
	 * Key of this package's launch counter in the "appClick" preferences.
	 */
	public String getClickCountKey() {
		return packageName + "_count";
	}

	/**
	 * Key of this package's last launch time in the "appClick" preferences.
	 */
	public String getClickTimeKey() {
		return packageName + "_time";
	}
}
