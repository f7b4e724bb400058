/*
 * Caches the header and action views shared by every feed row type. DynamicAdapter's bind helpers
 * fill these fields, and shareButton and commentCountView stay null for local-app rows.
 */
package com.fennelin.appsearch.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class DynamicViewHolder {

	public ImageView userIcon;

	public TextView userName;

	public TextView positionView;

	public ImageView positionIcon;

	public TextView timeView;

	public View userDivider;

	public ImageView shareButton;

	public TextView commentCountView;

	public ImageView favoriteButton;

	public ImageView supportButton;

	public TextView supportScoreView;

	final DynamicAdapter adapter;

	DynamicViewHolder(DynamicAdapter adapter) {
		this.adapter = adapter;
	}
}
