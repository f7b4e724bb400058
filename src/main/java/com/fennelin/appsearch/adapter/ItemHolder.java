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

	public ImageView userIcon;

	public TextView userName;

	public ImageView positionIcon;

	public TextView commentCount;

	public ImageView favoriteButton;

	public TextView time;

	public View userDiv;

	public TextView address;

	public ImageView shareButton;
}
