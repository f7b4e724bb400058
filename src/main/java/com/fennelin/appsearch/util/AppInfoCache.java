/*
 * Keeps a process-wide lookup of apps by package name and by normalized app name. The constructor
 * hands an AppInfoCacheListener to AppListManager, both for the first load and for later changes.
 * Each callback swaps in freshly built maps, so the getters return null until a list has arrived.
 */
package com.fennelin.appsearch.util;

import com.fennelin.appsearch.bean.AppInfo;
import com.fennelin.appsearch.service.AppListCallback;
import com.fennelin.appsearch.service.AppListManager;

import java.util.HashMap;
import java.util.Map;

public class AppInfoCache {
    
    static String TAG = AppInfoCache.class.getName() +"tag";

    private static AppInfoCache instance;

    /**
     * Keys are StringNormalizer.normalize(appName), and getByName normalizes its argument the same
     * way before the lookup.
     */
    Map<String, AppInfo> nameMap; // 正规化的appname

    Map<String, AppInfo> packageMap;

    private AppListCallback listener;

    private AppInfoCache() {
        nameMap = new HashMap<String, AppInfo>();
        packageMap = new HashMap<String, AppInfo>();
        listener = new AppInfoCacheListener(this);
        AppListManager.callWhenLoaded(listener);
        AppListManager.getInstance().addListener(listener);
    }

    public static synchronized AppInfoCache getInstance() {
        if (null == instance) {
            instance = new AppInfoCache();
        }
        return instance;
    }

    /**
     * @param packageName
     * @return may return null
     */
    public final AppInfo getByPackageName(String packageName) {
        return packageMap.get(packageName);
    }

    /**
     * @param name
     * @return may return null
     */
    public final AppInfo getByName(String name) {
        return nameMap.get(StringNormalizer.normalize(name));
    }
}
