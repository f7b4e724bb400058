package com.fennelin.appsearch.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views common to every favorite row, stored as the convertView tag. shareButton and commentCount
 * remain null for shared-local-apps rows.
 */
class FavoriteViewHolder {
    public ImageView userIcon;
    public TextView userName;
    public TextView address;
    public ImageView positionIcon;
    public TextView time;
    public ImageView shareButton;
    public ImageView favoriteButton;
    public TextView commentCount;
    public View userDiv;

    final ShareAdapter owner;

    FavoriteViewHolder(ShareAdapter adapter) {
        super();
        this.owner = adapter;
    }

}
