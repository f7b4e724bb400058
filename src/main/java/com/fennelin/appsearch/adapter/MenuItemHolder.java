/*
 * Caches one user-center menu row's name, count and divider views for UserMenuAdapter.
 */
package com.fennelin.appsearch.adapter;

import android.view.View;
import android.widget.TextView;

final class MenuItemHolder {
	final UserMenuAdapter owner;

	MenuItemHolder(UserMenuAdapter owner) {
		this.owner = owner;
	}

	public TextView nameText;

	public TextView countText;

	public View divider;
}
