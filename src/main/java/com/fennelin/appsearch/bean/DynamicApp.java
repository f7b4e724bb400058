/*
 * A feed entry for one app, adding its icon, rating, description and shared local apps to Dynamic.
 */
package com.fennelin.appsearch.bean;

import java.util.List;

public class DynamicApp extends Dynamic {
	private static final long serialVersionUID = 1L;
	public String icon;
	public float rating;
	public String desc;
	// null until loaded
	public List<ShareLocalApp> shareLocalApps;
}
