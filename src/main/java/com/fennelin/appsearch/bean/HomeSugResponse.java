/*
 * Only wraps the nested App type, and the outer class has no fields of its own.
 */
package com.fennelin.appsearch.bean;

public class HomeSugResponse {

	/**
	 * A recommended app, filled by Gson: the field names are the JSON keys.
	 */
	public static class App {
		public String appid;
		public String app_name;
		public String icon_url;
		public String package_name;
	}
}
