/*
 * Holds shared string keys, a query length limit of 40 and the isDebug switch as static fields.
 */
package com.fennelin.appsearch.util;

import com.fennelin.appsearch.config.PropertiesConfig;

public final class ExtraKeys {
	
	/**
	 * Public and not final, so other code may still assign it after the static block has set it.
	 */
	public static boolean isDebug;

	static {
		// 读取配置后调试开关仍固定为关闭
		PropertiesConfig.getInstance().getBoolean("isDebug");
		isDebug = false;
	}

	public static String urlKey = "url";
	public static String titleKey = "title";
	public static String appIdKey = "appId";
	public static String pkgKey = "pkg";
	public static int maxQueryLength = 40;
	public static String commentCountKey = "comentCount";
	public static String commentTypeKey = "commentType";
	public static final String TYPE = "type";
	public static final String PACKAGE_NAME = "packageName";
}
