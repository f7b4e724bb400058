/*
 * Caches a single-app row's app icon and description view for DynamicAdapter, in addition to what
 * DynamicViewHolder keeps, and holds the adapter that built it.
 */
package com.fennelin.appsearch.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for single-app rows, adding the app icon and the description text.
 */
final class DynamicSingleAppViewHolder extends DynamicViewHolder {
	public ImageView appIcon;

	public TextView descView;

	final DynamicAdapter ownerAdapter;

	DynamicSingleAppViewHolder(DynamicAdapter adapter) {
		super(adapter);
		ownerAdapter = adapter;
	}
}
