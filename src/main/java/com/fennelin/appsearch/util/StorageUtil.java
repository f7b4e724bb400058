package com.fennelin.appsearch.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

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

	/**
	 * The external cache directory the image loader writes to, or null when external storage is unavailable.
	 */
	public static File getCacheDirectory(Context context) {
		return isExternalStorageMounted() ? context.getExternalCacheDir() : null;
	}

}
