/*
 * When the share-success callback fires, adds one to the Dynamic's commentCount and writes the new
 * count into the comm_count TextView of the item view it holds.
 */
package com.fennelin.appsearch.fragment;

import android.view.View;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.Dynamic;
import com.fennelin.appsearch.dialog.ShareSuccessCallback;
import com.fennelin.appsearch.util.ViewUtil;

final class DynamicCommentCountUpdater implements ShareSuccessCallback {
    final DynamicFragment fragment;
    final Dynamic dynamic;
    final View view;

    DynamicCommentCountUpdater(DynamicFragment dynamicFragment, Dynamic dynamic, View view) {
        this.fragment = dynamicFragment;
        this.dynamic = dynamic;
        this.view = view;
    }

    @Override
    public final void onShareSuccess() {
        // The model is changed as well as the view, so a row that is bound again later shows the
        // same count.
        this.dynamic.commentCount++;
        ViewUtil.setCountText((TextView) this.view.findViewById(R.id.comm_count), this.dynamic.commentCount);
    }
}
