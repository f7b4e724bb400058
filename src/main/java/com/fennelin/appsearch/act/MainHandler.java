package com.fennelin.appsearch.act;

import android.os.Handler;
import android.os.Message;

/**
 * 主界面消息监听器
 */
final class MainHandler extends Handler {
    final MainAct activity;

    MainHandler(MainAct activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // Message 1 hides the menu and shows the content. Any other what value is ignored.
        switch (message.what) {
        case 1:
            activity.d();
            break;
        default:
            break;
        }
    }
}
