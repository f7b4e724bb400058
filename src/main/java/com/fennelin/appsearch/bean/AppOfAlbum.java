/*
 * One app shown in an album row; ShareAdapter puts its icon into one of the album's icon slots.
 */
package com.fennelin.appsearch.bean;

import java.io.Serializable;

/**
 * One app of an album.
 */
public class AppOfAlbum implements Serializable {
	private static final long serialVersionUID = 1L;
	public long id;
	public String name;
	public String icon;
	public String desc;
}
