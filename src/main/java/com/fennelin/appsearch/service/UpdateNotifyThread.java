/*
 * Worker thread started by reloadApps; it rebuilds the AppInfo list, stores it in the manager and
 * calls every registered listener with it.
 */
package com.fennelin.appsearch.service;

import com.fennelin.appsearch.bean.AppInfo;

import java.util.ArrayList;
import java.util.Iterator;

final class UpdateNotifyThread extends Thread {

    final AppServiceConnection connection;

    final ArrayList packageNames;

    UpdateNotifyThread(AppServiceConnection connection, ArrayList packageNames) {
        this.connection = connection;
        this.packageNames = packageNames;
    }

    @Override
    public final void run() {
        ArrayList<AppInfo> appInfos = connection.manager.buildAppInfos(packageNames);
        synchronized (connection.manager) {
            connection.manager.appInfos = appInfos;
        }
        Iterator<AppListCallback> callbacks = connection.manager.listeners.iterator();
        while (callbacks.hasNext()) {
            AppListCallback callback = callbacks.next();
            // Listeners, unlike pending callbacks, are not removed, so each one is called again on
            // every reload, on this worker thread.
            callback.onAppsLoaded(appInfos);
        }
    }
}
