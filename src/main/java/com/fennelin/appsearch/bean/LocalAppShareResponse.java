/*
 * A Gson-filled page of shared apps. Each app is serializable, so it can be stored or passed on by
 * itself.
 */
package com.fennelin.appsearch.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a user's shared local apps, filled by Gson; the last app's id is the next cursor.
 */
public class LocalAppShareResponse {
	public int status;
	public int more;
	public List<LocalShareApp> apps;

	/**
	 * Kept at version 1 so that apps serialized earlier still read back.
	 */
	public static class LocalShareApp implements Serializable {
		private static final long serialVersionUID = 1L;
		public long id;
		public String name;
		public String pkg;
		public String icon;
		public String downloadUrl;
	}
}
