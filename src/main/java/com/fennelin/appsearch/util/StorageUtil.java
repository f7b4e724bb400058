package com.fennelin.appsearch.util;

import android.os.Environment;

/**
 * 存储工具类
 *
 */
public final class StorageUtil {
	
	/**
	 * True only when the state is exactly MEDIA_MOUNTED. A read-only mount counts as not mounted.
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

}
