/*
 * The type 1 or 2 favorite item, adding the app's name, rating and description, plus its shared
 * local apps.
 */
package com.fennelin.appsearch.bean;

import java.util.List;

public class FavoriteApp extends Favorite {
	private static final long serialVersionUID = 1L;
	public String appName;
	public float appRating;
	public String desc;
	// null until loaded
	public List<ShareLocalApp> shareLocalApps;
}
