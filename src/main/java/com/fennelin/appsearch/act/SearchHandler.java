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
        // 1 forwards keyword input and 2 triggers the delayed search. Other values are dropped.
        switch (message.what) {
        case 1:
            activity.searchBox.inputController.onKeywordInput();
            break;
        case 2:
            activity.searchBox.inputController.onDelaySearch();
            break;
        default:
            break;
        }
    }
}
