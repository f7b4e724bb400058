/*
 * Keeps the selection mark, picture and name views of one channel cell, and the adapter that
 * created it.
 */
package com.fennelin.appsearch.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ChannelImgViewHolder {
	final ChannelImgAdapter adapter;
	public ImageView selectedView;
	public ImageView imageView;
	public TextView nameText;

	ChannelImgViewHolder(ChannelImgAdapter adapter) {
		this.adapter = adapter;
	}
}
