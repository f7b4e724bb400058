/*
 * Holds the views of one album row for a ShareAdapter: a mask, the app module container, the intro
 * text and its app icons.
 */
package com.fennelin.appsearch.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

final class AlbumViewHolder extends ShareViewHolder {
    public View maskView;
    public LinearLayout appModule;
    public TextView appIntro;
    public List<ImageView> appIcons;

    AlbumViewHolder(ShareAdapter adapter) {
        super(adapter);
    }
}
