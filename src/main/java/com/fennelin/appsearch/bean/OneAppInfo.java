/*
 * Extends AppInfo with a search result's server fields and with enums that say what kind of row it
 * is and which label it shows.
 */
package com.fennelin.appsearch.bean;

import com.fennelin.appsearch.R;

/**
 * One search result row: a server result (other_infos or app_infos) or the installed app itself.
 */
public class OneAppInfo extends AppInfo {
	public ResultType type;
	public SearchType searchType;
	public ClassType classType;
	public String appid;
	public String imgUrl;
	public String url;
	public String downLoadUrl;
	public int downLoadCount;
	public String classify;
	public float score;

	/**
	 * Kind of a suggestion (sen) row, from its "tag": name is the label shown in the row's summary,
	 * imgId the label icon.
	 */
	public enum ClassType {
		/**
		 * The name field holds the label text and is separate from name(), which returns the
		 * constant's identifier.
		 */
		app("应用", R.drawable.label_app);
		public String name;
		public int imgId;
		ClassType(String name, int imgId) {
			this.name = name;
			this.imgId = imgId;
		}
		// A tag matching no constant maps to app, so a suggestion row always has a label.
		public static ClassType findByName(String tag) {
			for (ClassType t : values()) {
				// A tag matches either the identifier ignoring case or the label exactly. For
				// example "APP" and "应用" both give app, and a null tag matches neither, so it
				// falls through to app.
				if (t.name().equalsIgnoreCase(tag) || t.name.equals(tag)) {
					return t;
				}
			}
			return app;
		}
	}
}
