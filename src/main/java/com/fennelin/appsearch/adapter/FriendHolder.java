/*
 * Caches one friend row's name, follow-button and avatar views for FriendListAdapter.
 */
package com.fennelin.appsearch.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class FriendHolder {
	final FriendListAdapter owner;

	FriendHolder(FriendListAdapter owner) {
		this.owner = owner;
	}

	public TextView nameText;

	public TextView focusButton;

	public ImageView avatar;
}
