/*
 * Caches the views of an album row for DynamicAdapter: the mask over the icons, the app module
 * container, the intro text and the icon views of the current layout.
 */
package com.fennelin.appsearch.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Holder for album rows. iconViews is replaced on every bind along with the icon layout.
 */
final class DynamicAlbumViewHolder extends DynamicViewHolder {

	public View maskView;

	public LinearLayout appModule;

	public List<ImageView> iconViews;

	public TextView introView;

	final DynamicAdapter ownerAdapter;

	DynamicAlbumViewHolder(DynamicAdapter adapter) {
		super(adapter);
		ownerAdapter = adapter;
	}
}
