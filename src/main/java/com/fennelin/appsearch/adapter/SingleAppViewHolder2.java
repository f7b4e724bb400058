package com.fennelin.appsearch.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for single-app rows, adding the app icon and the description text.
 */
final class SingleAppViewHolder2 extends DynamicViewHolder {
	public ImageView appIcon;

	public TextView descView;

	final DynamicAdapter ownerAdapter;

	SingleAppViewHolder2(DynamicAdapter adapter) {
		super(adapter);
		ownerAdapter = adapter;
	}
}
