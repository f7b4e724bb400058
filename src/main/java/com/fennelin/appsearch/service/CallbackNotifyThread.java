/*
 * Builds the AppInfo list off the main thread after the first connection, stores it in the
 * manager, then calls each queued callback and removes it.
 */
package com.fennelin.appsearch.service;

import com.fennelin.appsearch.bean.AppInfo;

import java.util.ArrayList;
import java.util.Iterator;

final class CallbackNotifyThread extends Thread {

    final AppServiceConnection connection;

    final ArrayList packageNames;

    CallbackNotifyThread(AppServiceConnection connection, ArrayList packageNames) {
        this.connection = connection;
        this.packageNames = packageNames;
    }

    @Override
    public final void run() {
        ArrayList<AppInfo> appInfos = connection.manager.buildAppInfos(packageNames);
        synchronized (connection.manager) {
            connection.manager.appInfos = appInfos;
        }
        Iterator<AppListCallback> iterator = connection.manager.pendingCallbacks.iterator();
        while (iterator.hasNext()) {
            AppListCallback cb = iterator.next();
            // onAppsLoaded runs on this worker thread, so a callback that touches UI must switch
            // threads itself; each callback is removed after its call, so it fires only once.
            cb.onAppsLoaded(appInfos);
            iterator.remove();
        }
    }
}
