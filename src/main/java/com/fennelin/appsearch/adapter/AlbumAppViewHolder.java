/*
 * Holds one app-picking row's icon and name views, found once by AlbumAppAdapter.
 */
package com.fennelin.appsearch.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class AlbumAppViewHolder {
	public ImageView iconImage;
	public TextView nameText;
}
