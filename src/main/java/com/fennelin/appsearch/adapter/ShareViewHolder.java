/*
 * Holds the views found once per inflated share row, so ShareAdapter can rebind a recycled row
 * without new lookups; the album, single-app and local-apps holders are passed to it as this type.
 */
package com.fennelin.appsearch.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views common to every share row, stored as the convertView tag. shareButton and commentCount
 * remain null for shared-local-apps rows.
 */
class ShareViewHolder {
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

    ShareViewHolder(ShareAdapter adapter) {
        super();
        this.owner = adapter;
    }

}
