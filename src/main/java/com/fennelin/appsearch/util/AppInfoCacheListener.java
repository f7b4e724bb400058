/*
 * Rebuilds both AppInfoCache maps from each loaded app list. New maps are filled locally and then
 * assigned, so a reader never sees a half-filled map. When two apps share a normalized name or a
 * package name, the later one in the list wins.
 */
package com.fennelin.appsearch.util;

import com.fennelin.appsearch.bean.AppInfo;
import com.fennelin.appsearch.service.AppListCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class AppInfoCacheListener implements AppListCallback {

    final AppInfoCache cache;

    AppInfoCacheListener(AppInfoCache cache) {
        this.cache = cache;
    }

    @Override
    public final void onAppsLoaded(ArrayList<AppInfo> apps) {
        Map<String, AppInfo> nameMap = new HashMap<String, AppInfo>();
        Map<String, AppInfo> packageMap = new HashMap<String, AppInfo>();
        for (AppInfo app : apps) {
            nameMap.put(StringNormalizer.normalize(app.appName), app);
            packageMap.put(app.packageName, app);
        }
        cache.nameMap = nameMap;
        cache.packageMap = packageMap;
    }
}
