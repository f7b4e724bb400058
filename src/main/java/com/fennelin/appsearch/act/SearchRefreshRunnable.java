/*
 * Shows the soft keyboard on the search box's input field when run.
 */
package com.fennelin.appsearch.act;

import com.fennelin.appsearch.util.KeyboardUtil;

/**
 * 刷新搜索输入框的线程
 */
final class SearchRefreshRunnable implements Runnable {
    final SearchActivity activity;

    SearchRefreshRunnable(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        KeyboardUtil.showKeyboard(activity.searchBox.getInputText(), activity);
    }
}
