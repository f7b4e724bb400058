/*
 * Reads and writes settings in the SharedPreferences file setting through the Context given at
 * construction. Each call reopens the file, and writes use commit, which returns after the change
 * is stored.
 */
package com.fennelin.appsearch.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SettingPrefs {
	
	Context context;
	
	public SettingPrefs(Context context) {
		this.context = context;
	}

	/** 系统设置中的一些参数
	 * @param key 设定名称
	 */
	public final int getSettingInt(String key) {
		SharedPreferences settings = context.getSharedPreferences(
				"setting", Context.MODE_APPEND);
		// Keys that were never written read as 0.
		return settings.getInt(key, 0);
	}
	
	/**
	 * 设定值为数字类型的参数
	 */
	public final void putSettingInt(String key, int value) {
		SharedPreferences settings = context.getSharedPreferences(
				"setting", Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 设置是否可以在3g网络下下载
	 */
	public final void setDownloadIn3g(boolean downloadIn3g) {
		SharedPreferences settings = context.getSharedPreferences(
				"setting", Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("downloadIn3g", downloadIn3g);
		editor.commit();
	}
	
	/**
	 * 是否可以在3g网络下下载
	 */
	public final boolean isDownloadIn3g() {
		SharedPreferences settings = context.getSharedPreferences(
				"setting", Context.MODE_APPEND);
		// Defaults to true, so the setting counts as enabled until setDownloadIn3g(false) is
		// saved.
		return settings.getBoolean("downloadIn3g", true);
	}
	
}
