/*
 * Caches one friend row's avatar, name and follow button views, along with the FriendAdapter that
 * created it.
 */
package com.fennelin.appsearch.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class FriendViewHolder {
    public ImageView iconView;
    public TextView nameView;
    public TextView focusButton;

    final FriendAdapter adapter;

    FriendViewHolder(FriendAdapter adapter) {
        this.adapter = adapter;
    }
}
