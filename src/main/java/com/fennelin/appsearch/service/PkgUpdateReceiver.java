/*
 * Receives the pkg_update broadcast that AppListMaintainService sends after each package change
 * and makes the manager reload its list. It receives nothing until register has been called.
 */
package com.fennelin.appsearch.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

// 自定义应用程序更新广播
final class PkgUpdateReceiver extends BroadcastReceiver {

    final AppListManager manager;

    Context context;

    public PkgUpdateReceiver(AppListManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    public final void register() {
        IntentFilter filter = new IntentFilter("com.fennelin.appsearch.pkg_update");
        context.registerReceiver(this, filter);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.fennelin.appsearch.pkg_update".equals(intent.getAction())) {
            // The cast holds because AppListManager always creates an AppServiceConnection;
            // reloadApps makes its binder call on this receiving thread and builds the AppInfo
            // list on a worker thread.
            Log.d("pkgtag", "start update!");
            ((AppServiceConnection) manager.serviceConnection).reloadApps();
        }
    }
}
