/*
 * Holds the process-wide copy of installed-app data. init creates the single instance, which binds
 * AppListMaintainService. Once AppServiceConnection has the package names, worker threads turn
 * them into AppInfo objects with buildAppInfos, store them in appInfos and pass them to queued
 * callbacks. After registerUpdateReceiver, each pkg_update broadcast reloads the list and calls
 * every registered listener again. Fields shared with the worker threads are written while holding
 * this object's lock.
 */
package com.fennelin.appsearch.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.fennelin.appsearch.bean.AppInfo;
import com.fennelin.appsearch.util.ExtraKeys;

import java.util.ArrayList;
import java.util.List;

// 管理一份Application List
public final class AppListManager {
    /**
     * Latest names fetched from the service; AppServiceConnection sets them under this object's
     * lock.
     */
    ArrayList<String> packageNames;
    /**
     * Null until the first build finishes; callWhenLoaded uses the null to choose between queuing
     * a callback and calling it at once.
     */
    ArrayList<AppInfo> appInfos;
    private Context context;
    ServiceConnection serviceConnection;
    public PkgUpdateReceiver updateReceiver;
    // 连接状态
    private boolean connected = false;

    /**
     * Emptied by ProcesserClearThread every time the service connects.
     */
    List<AppServiceAgent.PackageProcesser> processers = new ArrayList<AppServiceAgent.PackageProcesser>();
    // 等待返回的Callback
    List<AppListCallback> pendingCallbacks = new ArrayList<AppListCallback>();

    // 侦听包更新
    List<AppListCallback> listeners = new ArrayList<AppListCallback>();

    // 单例的实例对象
    private static volatile AppListManager instance;

    /**
     * 工具类的构造(启动本地服务)
     */
    private AppListManager(Context context) {
        this.context = context;
        this.serviceConnection = new AppServiceConnection(this);
        this.updateReceiver = new PkgUpdateReceiver(this, this.context);
        Intent serviceIntent = new Intent(this.context, AppListMaintainService.class);
        // BIND_AUTO_CREATE starts AppListMaintainService if it is not running; the names arrive
        // later in AppServiceConnection.onServiceConnected.
        this.context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        this.connected = true;
    }

    /** 获取单例,确保通过init得到对象 */
    public static AppListManager getInstance() {
        // Returns null until init has run.
        return instance;
    }

    /**
     * fill AppInfo data
     **/
    ArrayList<AppInfo> buildAppInfos(ArrayList<String> packageNames) {
        // Runs on the worker threads, because loading a label and an icon for every package is
        // slow. A package uninstalled since its name was read throws NameNotFoundException and is
        // skipped, so 40 names can yield 39 entries.
        ArrayList<AppInfo> dataset = new ArrayList<AppInfo>(packageNames.size());
        PackageManager pkm = context.getPackageManager();
        for (String packageName : packageNames) {
            AppInfo appInfo = new AppInfo();
            PackageInfo packageInfo;
            try {
                packageInfo = pkm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            appInfo.packageName = packageName;
            appInfo.appName = packageInfo.applicationInfo.loadLabel(pkm).toString();
            appInfo.versionName = packageInfo.versionName;
            appInfo.versionCode = packageInfo.versionCode;
            appInfo.appIcon = packageInfo.applicationInfo.loadIcon(pkm);
            // firstInstallTime exists only from API level 9, so on older devices the field keeps
            // its default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                appInfo.firstInstallTime = packageInfo.firstInstallTime;
            }
            appInfo.publicSourceDir = packageInfo.applicationInfo.publicSourceDir;
            // 区分设别附的程序
            appInfo.isPreloaded = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;

            if (ExtraKeys.isDebug) {
                Log.d("pkgtag",
                        appInfo.appName + " pubsrc " + packageInfo.applicationInfo.publicSourceDir + " isPreloaded "
                                + appInfo.isPreloaded + " pkName " + appInfo.packageName);
            }
            dataset.add(appInfo);
        }
        return dataset;
    }

    /**
     * 创建单例,并启动本地的服务
     */
    public static void init(Context context) {
        // Only the first call creates the instance and binds the service; later calls are ignored,
        // even with another context.
        if (instance == null) {
            instance = new AppListManager(context);
        }
    }

    /**
     * 根据服务的状态被连接加载所有的已安装程序的信息
     */
    public static void callWhenLoaded(AppListCallback cb) {
        boolean callNow = false;
        if (instance != null) {
            // The null check and the queuing happen under the same lock the worker threads hold
            // when they set appInfos.
            synchronized (instance) {
                if (instance.appInfos == null) {
                    instance.pendingCallbacks.add(cb);
                } else { // data already loaded
                    callNow = true;
                }
            }
        }
        // The callback runs on the caller's thread, outside the lock; if init has not run, the
        // callback is dropped and never called.
        if (callNow) {
            cb.onAppsLoaded(instance.appInfos);
        }
    }

    /**
     * 添加包更新监听
     */
    public final void addListener(AppListCallback cb) {
        // Listeners stay registered, and UpdateNotifyThread calls them after every reload until
        // they are removed.
        listeners.add(cb);
    }

    /**
     * 注册接受包更新的广播接收器
     */
    public final void registerUpdateReceiver() {
        // Without this call pkg_update broadcasts are not received, and the list is built only
        // once per connection.
        updateReceiver.register();
    }

    /** 移除包更新监听 */
    public final void removeListener(AppListCallback cb) {
        listeners.remove(cb);
    }

    /** 对象回收事件 */
    @Override
    protected final void finalize() {
        // release service connection
        if (connected) {
            // Releases the binding made in the constructor, at most once.
            context.unbindService(serviceConnection);
            connected = false;
        }
    }

}
