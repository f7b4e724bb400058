/*
 * One feed entry: ids, type, flags, score, comment count, location and distance, comment text and
 * the sharing user's id, name and icon. isInit and isAnimation are client state but are not
 * transient, so a serialized entry keeps them when restored.
 */
package com.fennelin.appsearch.bean;

import java.io.Serializable;

/**
 * A feed item. type 0 is a DynamicAlbum, 1 (one app) and 2 (a bundle of local apps) are
 * DynamicApp. flag bit 2 marks it favorited, bit 4 supported. source 0 means created, else shared.
 */
public class Dynamic implements Serializable {
	private static final long serialVersionUID = 1L;
	public long id;
	public int type;
	public int score;
	public int flag;
	public int commentCount;
	public String location;
	public String pid;
	public long time;
	public int source;
	public double distance;
	public String comment;
	public String name;
	public long shareEsuid;
	public String shareUserName;
	public String shareUserIcon;
	// Client state: sub-list load requested / reveal animation played.
	public boolean isInit;
	public boolean isAnimation;
}
