/*
 * Bundles one app's listing data, description, snapshots and tags, related apps by tag and by
 * author, and a list of comments with comments_total kept as its own count.
 */
package com.fennelin.appsearch.bean;

import java.util.List;

/**
 * App detail from the app_eco query, filled by Gson: the field names are the JSON keys.
 */
public class AppDetail {
	public String appid;
	public String name;
	public String package_name;
	public String icon_url;
	public String download_url;
	public String size;
	public int download_times;
	public String author;
	public boolean is_collection;
	public String desc_info;
	public List<String> snapshot;
	public List<String> tags;
	public List<HomeSugResponse.App> same_tag_apps;
	public List<HomeSugResponse.App> same_author_apps;
	public List<AppComent> comments;
	public int comments_total;

	/**
	 * A comment on an app; pubdate is in seconds.
	 */
	public static class AppComent {
		public String source;
		public String content;
		public long pubdate;
	}
}
