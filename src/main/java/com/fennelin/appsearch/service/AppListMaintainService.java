/*
 * Keeps the list of user-installed package names, leaving out anything whose source lies under
 * /system and the app itself. The list is built once in onCreate. The nested receiver rebuilds it
 * whenever a package is added, removed or changed, or when external apps become available or
 * unavailable. After each rebuild the receiver broadcasts a pkg_update intent to its own package.
 * Clients read the list through the binder made in the constructor, which answers null until ready
 * is set.
 */
package com.fennelin.appsearch.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import com.fennelin.appsearch.util.ExtraKeys;

import java.util.ArrayList;
import java.util.List;

//更新包列表的Service
public class AppListMaintainService extends Service {

    /**
     * Set only after the first load in onCreate and cleared in onDestroy; AppListServiceImpl
     * returns null while it is false.
     */
    boolean ready = false;

    final ConfigHolder config = new ConfigHolder();

    PackageIntentReceiver packageReceiver;

    /**
     * Replaced by a new list on each load rather than edited, so a list already handed to a client
     * does not change under it.
     */
    ArrayList<String> packageNames;

    AppListStub binder;

    public AppListMaintainService() {
        binder = new AppListServiceImpl(this);
    }

    /**
     * 加载安装的自定义包列表
     */
    public final void loadInstalledPackages() {
        long start = System.currentTimeMillis();
        PackageManager pm = getPackageManager();
        // The size check follows the add, so at most 1501 names are kept: after the 1501st add the
        // size exceeds 1500 and the loop stops.
        final int maxSize = 1500;//最大处理程序数(过滤用)
        ArrayList<String> dataset = new ArrayList<String>();

        List<PackageInfo> packages = pm.getInstalledPackages(0);
        String filterTag = "AppListMaintainServicetag";
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo p = packages.get(i);
            // Packages whose public source directory starts with /system are skipped, as is this
            // app's own package; every other package is listed.
            String pubsrc = p.applicationInfo.publicSourceDir;
            // filter /system and self
            if (pubsrc.startsWith("/system")) {
                if (ExtraKeys.isDebug) {
                    Log.d(filterTag, "filter " + p.packageName);
                }
                continue;
            }
            if (p.packageName.equals(getPackageName())) {
                continue;
            }

            dataset.add(p.packageName);
            // ensuring reasonable process number
            if (dataset.size() > maxSize) {
                break;
            }
        }
        packageNames = dataset;
        Log.d(getClass().getName(), "TIME load app:" + (System.currentTimeMillis() - start));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // The receiver registers itself in its constructor, so it exists before the first load and
        // no package change is missed; onDestroy unregisters it.
        packageReceiver = new PackageIntentReceiver(this);
        // init data
        loadInstalledPackages();
        ready = true;
    }

    @Override
    public void onDestroy() {
        ready = false;
        unregisterReceiver(packageReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int id) {
        // START_STICKY asks the system to recreate the service if it is killed, and the recreated
        // service reloads the list in onCreate.
        return START_STICKY;
    }

    public static class PackageIntentReceiver extends BroadcastReceiver {
        final AppListMaintainService service;

        public PackageIntentReceiver(AppListMaintainService service) {
            this.service = service;
            // Package added, removed and changed broadcasts carry a package: data URI, so this
            // filter needs the package scheme to match them.
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            filter.addDataScheme("package");
            service.registerReceiver(this, filter);
            // External-application availability broadcasts carry no data URI and would not match a
            // filter with a scheme, so they get a separate filter on the same receiver.
            IntentFilter sdFilter = new IntentFilter();
            sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
            sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
            service.registerReceiver(this, sdFilter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads synchronously on the receiving thread, then notifies this app through a
            // broadcast restricted to its own package by setPackage.
            service.loadInstalledPackages();
            // self update
            String pkName = service.getPackageName();
            Log.d("pkgtag", "services sendBroadcast pkName" + pkName);
            Intent localIntent = new Intent("com.fennelin.appsearch.pkg_update");
            localIntent.setPackage(pkName);
            service.sendBroadcast(localIntent);
        }
    }
}
