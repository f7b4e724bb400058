/*
 * Receives the binding to AppListMaintainService and feeds AppListManager. On connect it reads the
 * names, stores them in the manager, and starts ProcesserClearThread and CallbackNotifyThread.
 * reloadApps performs the same read for later updates and starts UpdateNotifyThread.
 */
package com.fennelin.appsearch.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;

final class AppServiceConnection implements ServiceConnection {

    final AppListManager manager;

    protected AppListService remoteService;

    AppServiceConnection(AppListManager manager) {
        this.manager = manager;
    }

    public final void reloadApps() {
        try {
            // The cast holds because a local call returns the service's own ArrayList and a
            // proxied call returns the list built by createStringArrayList. After a disconnect
            // remoteService is null, so the call throws and the exception is only logged.
            ArrayList<String> packageNames = (ArrayList<String>) remoteService.getPackageNames();
            synchronized (manager) {
                manager.packageNames = packageNames;
            }
            new UpdateNotifyThread(this, packageNames).start();
        } catch (Exception e) {
            Log.d("ServiceListener", "service update excetipn", e);
        }
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        try {
            remoteService = AppListStub.asInterface(service);
            // This remote call runs on the thread that delivers the connection; only the slow
            // AppInfo build is moved to worker threads.
            ArrayList<String> packageNames = (ArrayList<String>) remoteService.getPackageNames();
            synchronized (manager) {
                manager.packageNames = packageNames;
            }
            // 清空包处理器列表
            new ProcesserClearThread(this, packageNames).start();
            // 加载自定义的程序包信息(处理回调)
            new CallbackNotifyThread(this, packageNames).start();
        } catch (Exception e) {
            Log.d("ServiceListener", "service connect callback excetipn", e);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        remoteService = null;
    }
}
