/*
 * Holds a single-app row's icon and description views, alongside the ShareViewHolder fields.
 */
package com.fennelin.appsearch.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SingleAppViewHolder extends ShareViewHolder {
    public ImageView appIcon;
    public TextView appDesc;

    SingleAppViewHolder(ShareAdapter adapter) {
        super(adapter);
    }
}
