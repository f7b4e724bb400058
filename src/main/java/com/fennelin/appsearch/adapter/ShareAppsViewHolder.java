/*
 * Holds a shared-apps row's mask view and its app icon views, alongside the ShareViewHolder
 * fields.
 */
package com.fennelin.appsearch.adapter;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

final class ShareAppsViewHolder extends ShareViewHolder {
    public View maskView;
    public List<ImageView> appIcons;

    ShareAppsViewHolder(ShareAdapter adapter) {
        super(adapter);
    }
}
