package com.fennelin.appsearch.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of one FavoriteAdapter2 row; every field is filled by the adapter, not by this
 * class.
 */
class ItemHolder {
	final FavoriteAdapter2 owner;

	ItemHolder(FavoriteAdapter2 owner) {
		this.owner = owner;
	}

	public ImageView icon;

	public TextView title;

	public ImageView rightIcon;

	public TextView countText;

	public ImageView labelIcon;

	public TextView status;

	public View divider;

	public TextView subtitle;

	public ImageView actionIcon;
}
