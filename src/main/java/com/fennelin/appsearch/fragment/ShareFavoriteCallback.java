/*
 * Applies a favorite result to one Favorite shown by UserCenterShareFragment. On success it sets
 * the icon and the flag's 2 bit according to mode. It then copies that flag to every adapter item
 * with the same id and esuid and refreshes the adapter if any matched. On failure it shows a
 * result toast.
 */
package com.fennelin.appsearch.fragment;

import android.view.View;
import android.widget.ImageView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.Favorite;
import com.fennelin.appsearch.task.CollectCallback;
import com.fennelin.appsearch.net.ResultStatus;

import java.util.List;

final class ShareFavoriteCallback implements CollectCallback {
    final UserCenterShareFragment fragment;
    final View view;
    final int mode;
    final Favorite favorite;

    ShareFavoriteCallback(UserCenterShareFragment userCenterShareFragment, View view, int mode, Favorite favorite) {
        this.fragment = userCenterShareFragment;
        this.view = view;
        this.mode = mode;
        this.favorite = favorite;
    }

    @Override
    public final void onSuccess() {
        boolean updated = false;
        ImageView favImg = (ImageView) this.view;
        // bit 2 of flag marks the item as favorited
        if (this.mode == 0) {
            favImg.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.dy_favorite_selector));
            // XOR flips the 2 bit, so mode 0 clears it only when it was set. Modes other than 0
            // and 1 leave the icon and flag unchanged but still run the copy below.
            this.favorite.flag ^= 2;
        } else if (this.mode == 1) {
            favImg.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.dy_favorited_selector));
            this.favorite.flag |= 2;
        }
        List<Favorite> favorites = this.fragment.adapter.getItems();
        for (int i = 0; i < favorites.size(); i++) {
            Favorite fav = favorites.get(i);
            if (fav.id == this.favorite.id && fav.esuid == this.favorite.esuid) {
                updated = true;
                fav.flag = this.favorite.flag;
            }
        }
        if (updated) {
            this.fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onFailure(ResultStatus result, int status) {
        this.fragment.showResultToast("失败", result, status);
    }
}
