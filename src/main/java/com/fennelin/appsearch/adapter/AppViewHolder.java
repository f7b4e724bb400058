/*
 * Holds the icon and description views for one row, with a FavoriteAdapter as its ItemHolder
 * owner.
 */
package com.fennelin.appsearch.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class AppViewHolder extends ItemHolder {
    public ImageView appIcon;
    public TextView appDesc;

    AppViewHolder(FavoriteAdapter owner) {
        super(owner);
    }
}
