package com.fennelin.appsearch.adapter;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * Extends ItemHolder with a list of image views and the row's mask view.
 */
final class GridItemHolder extends ItemHolder {
	public List<ImageView> imageViews;
	public View maskView;

	GridItemHolder(FavoriteAdapter owner) {
		super(owner);
	}
}
