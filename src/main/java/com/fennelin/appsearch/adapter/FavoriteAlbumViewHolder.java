/*
 * Caches the views of an album row built by FavoriteAdapter: the mask over the icons, the
 * container holding the icon layout, the intro text and the icon views found in that layout.
 */
package com.fennelin.appsearch.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * View cache for an album row. appIcons is replaced each time the app module is inflated again.
 */
final class FavoriteAlbumViewHolder extends ItemHolder {
    public View maskDiv;
    public LinearLayout appModule;
    public TextView appIntro;
    public List<ImageView> appIcons;

    FavoriteAlbumViewHolder(FavoriteAdapter owner) {
        super(owner);
    }
}
