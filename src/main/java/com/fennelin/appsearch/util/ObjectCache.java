/*
 * Stores objects through FileSerializer as files under the cache directory's obj folder, one file
 * per key; loadObject casts without a check to whatever type the caller expects.
 */
package com.fennelin.appsearch.util;

import com.fennelin.appsearch.SApplication;

/**
 * 对象的缓存工具类，注意缓存对象余前缀的区分。
 * 
 */
public final class ObjectCache {

	@SuppressWarnings("unchecked")
	public static <T> T loadObject(String cacheKey) {
		String path = SApplication.getInstance().getCacheDir() + "/obj/" + cacheKey;
		return (T) FileSerializer.readObject(path);
	}
	
	public static void saveObject(Object obj, String cacheKey) {
		String path = SApplication.getInstance().getCacheDir() + "/obj/" + cacheKey;
		FileSerializer.writeObject(path, obj);
	}

}
