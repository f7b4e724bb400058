/*
 * A feed entry for an album, adding its creator, resource count, module id and apps to the Dynamic
 * fields.
 */
package com.fennelin.appsearch.bean;

import java.util.List;

public class DynamicAlbum extends Dynamic {
	private static final long serialVersionUID = 1L;
	public String createUserName;
	public long createEsuid;
	public String createUserIcon;
	public int resourceCount;
	public int moduleId;
	// null until loaded
	public List<AppOfAlbum> apps;
}
