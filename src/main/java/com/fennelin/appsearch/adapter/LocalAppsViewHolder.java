/*
 * Adds the local-app row's mask view and its four icon slots, which getLocalAppsView finds once at
 * inflation.
 */
package com.fennelin.appsearch.adapter;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

final class LocalAppsViewHolder extends DynamicViewHolder {

	public View maskView;

	public List<ImageView> iconViews;

	final DynamicAdapter ownerAdapter;
	
	LocalAppsViewHolder(DynamicAdapter adapter) {
		super(adapter);
		ownerAdapter = adapter;
	}
}
