/*
 * Keeps the icon, name and share button views of one local share row, plus its adapter.
 */
package com.fennelin.appsearch.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class LocalShareAppViewHolder {
	final LocalShareAppAdapter adapter;
	public ImageView iconImage;
	public TextView nameText;
	public TextView shareButton;

	LocalShareAppViewHolder(LocalShareAppAdapter adapter) {
		this.adapter = adapter;
	}
}
