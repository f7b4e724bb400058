package com.fennelin.appsearch.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of one FavoriteAdapter row; every field is filled by the adapter, not by this
 * class.
 */
class ItemHolder {
	final FavoriteAdapter owner;

	ItemHolder(FavoriteAdapter owner) {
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
