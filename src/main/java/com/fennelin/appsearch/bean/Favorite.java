/*
 * Holds the fields shared by every favorite or share-list item, and the subclasses add the album
 * or app fields. The class is Serializable, so a whole item, subclass fields included, can be
 * stored or passed on as one object.
 */
package com.fennelin.appsearch.bean;

import java.io.Serializable;

/**
 * An item of a favorite or share list. type 0 is a FavoriteAlbum, 1 and 2 are FavoriteApp.
 * flag bit 2 marks it favorited.
 */
public class Favorite implements Serializable {
	private static final long serialVersionUID = 1L;
	public int type;
	public long id;
	/**
	 * Read as a bit field, so set or test single bits instead of comparing the whole value.
	 */
	public int flag;
	public int commentCount;
	public long esuid;
	public int source;
	public String icon;
	public long time;
	public String userIcon;
	public String userName;
	public String address;
	public String comment;
	public int resourceCount;
	// Client state: sub-list load requested / reveal animation played.
	public boolean isInit;
	public boolean isAnimation;
}
