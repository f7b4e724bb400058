/*
 * Opens MainAct from the given activity and then finishes that activity, so it leaves the back
 * stack once the main screen is started.
 */
package com.fennelin.appsearch.act;

import android.app.Activity;
import android.content.Intent;

/**
 * 启动主界面线程
 */
public final class LaunchMainRunnable implements Runnable {
    private Activity activity;

    public LaunchMainRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(activity, MainAct.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
