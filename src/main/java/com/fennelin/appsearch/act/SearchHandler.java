package com.fennelin.appsearch.act;

import android.os.Handler;
import android.os.Message;

/**
 * 搜索消息处理器
 */
final class SearchHandler extends Handler {
    final SearchActivity activity;

    SearchHandler(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // 1 (suggestions found) shows the overlay behind the dropdown, 2 (none found or dropdown
        // closed) hides it. Other values are dropped.
        switch (message.what) {
        case 1:
            activity.searchBox.overlay.showView();
            break;
        case 2:
            activity.searchBox.overlay.hideView();
            break;
        default:
            break;
        }
    }
}
