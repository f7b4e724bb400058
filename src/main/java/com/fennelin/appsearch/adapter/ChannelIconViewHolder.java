/*
 * Keeps the selection-mark and icon views of one channel cell, plus the adapter that made it.
 */
package com.fennelin.appsearch.adapter;

import android.widget.ImageView;

final class ChannelIconViewHolder {
	final ChannelIconAdapter adapter;
	public ImageView selectedView;
	public ImageView iconView;

	ChannelIconViewHolder(ChannelIconAdapter adapter) {
		this.adapter = adapter;
	}
}
