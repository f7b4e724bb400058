/*
 * The type 0 favorite item: an album's name, score and module id, plus its apps once they are
 * loaded.
 */
package com.fennelin.appsearch.bean;

import java.util.List;

public class FavoriteAlbum extends Favorite {
	private static final long serialVersionUID = 1L;
	public String albumName;
	public int albumScore;
	public int moduleId;
	// null until loaded
	public List<AppOfAlbum> apps;
}
