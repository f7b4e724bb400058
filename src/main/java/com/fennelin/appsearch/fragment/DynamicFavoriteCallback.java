/*
 * Applies the result of a favorite action to one Dynamic in DynamicFragment. On success, mode 0
 * shows the dy_favorite icon and flips the flag's 2 bit, and mode 1 shows the dy_favorited icon
 * and sets that bit. Any other mode changes nothing. On failure it shows a result toast with the
 * status.
 */
package com.fennelin.appsearch.fragment;

import android.view.View;
import android.widget.ImageView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.Dynamic;
import com.fennelin.appsearch.task.CollectCallback;
import com.fennelin.appsearch.net.ResultStatus;

final class DynamicFavoriteCallback implements CollectCallback {
    final DynamicFragment fragment;
    final View view;
    final int mode;
    final Dynamic dynamic;

    DynamicFavoriteCallback(DynamicFragment dynamicFragment, View view, int mode, Dynamic dynamic) {
        this.fragment = dynamicFragment;
        this.view = view;
        this.mode = mode;
        this.dynamic = dynamic;
    }

    @Override
    public final void onSuccess() {
        ImageView favImg = (ImageView) this.view;
        if (this.mode == 0) {
            favImg.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.dy_favorite_selector));
            // XOR clears the 2 bit only if it was already set; if it was clear, the bit is set.
            this.dynamic.flag ^= 2;
        } else if (this.mode == 1) {
            favImg.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.dy_favorited_selector));
            this.dynamic.flag |= 2;
        }
    }

    @Override
    public final void onFailure(ResultStatus result, int status) {
        this.fragment.showResultToast("失败", result, status);
    }
}
