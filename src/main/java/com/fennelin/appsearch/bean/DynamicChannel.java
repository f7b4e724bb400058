/*
 * Holds one album channel's name, its icon and image resource ids and its type, plus a selection
 * flag that starts false.
 */
package com.fennelin.appsearch.bean;

/**
 * An album channel; type is its index in R.array.album_channels.
 */
public class DynamicChannel {
	public String name;
	public int icon;
	public int type;
	public int img;
	public boolean isSelected;

	public DynamicChannel(String name, int icon, int type, int img) {
		this.name = name;
		this.icon = icon;
		this.type = type;
		this.img = img;
	}
}
