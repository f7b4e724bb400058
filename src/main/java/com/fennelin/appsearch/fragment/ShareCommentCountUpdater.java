/*
 * When the share-success callback fires, adds one to commentCount on every adapter item whose id
 * and esuid match the stored Favorite. It refreshes the adapter only if at least one item matched.
 */
package com.fennelin.appsearch.fragment;

import com.fennelin.appsearch.bean.Favorite;
import com.fennelin.appsearch.dialog.ShareSuccessCallback;

import java.util.List;

final class ShareCommentCountUpdater implements ShareSuccessCallback {
    final UserCenterShareFragment fragment;
    final Favorite favorite;

    ShareCommentCountUpdater(UserCenterShareFragment userCenterShareFragment, Favorite favorite) {
        this.fragment = userCenterShareFragment;
        this.favorite = favorite;
    }

    @Override
    public final void onShareSuccess() {
        boolean updated = false;
        List<Favorite> favorites = this.fragment.adapter.getItems();
        for (int i = 0; i < favorites.size(); i++) {
            Favorite fav = favorites.get(i);
            // Matching on id and esuid, not object identity, also catches separate copies of the
            // same share; each copy is incremented. With no match, nothing is redrawn.
            if (fav.id == this.favorite.id && fav.esuid == this.favorite.esuid) {
                updated = true;
                fav.commentCount++;
            }
        }
        if (updated) {
            this.fragment.adapter.notifyDataSetChanged();
        }
    }
}
