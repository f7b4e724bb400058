/*
 * Page of daily topics as parsed from a reply: status and more as sent, and items, each with
 * title, link, cover image, app name and icon, source and description.
 */
package com.fennelin.appsearch.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of daily topics, filled by Gson.
 */
public class DailyTopicResponse {
	public int status;
	public int more;
	public List<DailyTopicItem> items;

	/**
	 * publishTime is in milliseconds; groupId 0 means no eco page. isDayFirstItem is set on the
	 * client and cached with the item.
	 */
	public static class DailyTopicItem implements Serializable {
		private static final long serialVersionUID = 1L;
		public String title;
		public String url;
		public long publishTime;
		public boolean isDayFirstItem;
		public String coverImage;
		public String appIcon;
		public String appName;
		public String source;
		public String desc;
		public long groupId;
	}
}
