/*
 * Filters and reorders one list of search results in place, combining results from two search
 * kinds with the apps installed on the device. mergeResults walks the list once. It keeps
 * installed sen entries, moves other sen entries to a pending list and moves all app-kind entries
 * to a separate list, dropping duplicate package names along the way. It then puts the current
 * device app, if given, first and appends the two lists after the kept entries. mergedCount and
 * pendingCount are filled during this pass, so their getters give meaningful values only after
 * mergeResults has run.
 */
package com.fennelin.appsearch.merge;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.fennelin.appsearch.bean.AppInfo;
import com.fennelin.appsearch.bean.OneAppInfo;
import com.fennelin.appsearch.bean.ResultType;
import com.fennelin.appsearch.bean.SearchType;
import com.fennelin.appsearch.util.AppInfoCache;
import com.fennelin.appsearch.util.IntentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SearchResultMerger { // 搜索结果整理与合并
    /**
     * Lookup of installed apps by package or by name, used to decide whether a result is already
     * on the device.
     */
    private AppInfoCache appInfoCache = AppInfoCache.getInstance();
    private OneAppInfo localResult = null;
    /**
     * Sen results that are not installed. They are appended after the kept entries, and the list
     * is set to null once appended if it was non-empty.
     */
    private List<OneAppInfo> pendingList = new ArrayList<OneAppInfo>();
    /**
     * App-kind results. Installed ones are inserted at the front, so they end up ahead of the rest
     * in reverse order of encounter.
     */
    private List<OneAppInfo> appResults = new ArrayList<OneAppInfo>();
    private Context context = null;
    /**
     * mergedCount counts entries matched to an installed app. pendingCount counts sen entries
     * added to pendingList before the later classType removal, so it can exceed the number finally
     * appended.
     */
    private int mergedCount = 0, pendingCount = 0;

    public SearchResultMerger(Context context) {
        this.context = context;
    }

    /**
     * Builds the entry shown for the given device app, typed as a local app of the app kind;
     * mergeResults may then overwrite its appid and searchType from a matching result.
     */
    private void buildLocalResult(AppInfo localAppInfo) {
        localResult = new OneAppInfo();
        localResult.appName = localAppInfo.appName;
        localResult.appIcon = localAppInfo.appIcon;
        localResult.packageName = localAppInfo.packageName;
        localResult.type = ResultType.localApp;
        localResult.searchType = SearchType.app;
    }

    public final int getMergedCount() {
        return mergedCount;
    }

    /*
     * 整理工作：<br/>
     * 1，处理重复应用问题<br/>
     * 2,组合本地应用解决方案<br/>
     */
    public final void mergeResults(List<OneAppInfo> result, AppInfo localAppInfo) {
        PackageManager pm = context.getPackageManager();
        boolean hasLocalApp = (localAppInfo != null);
        Set<String> packageNameSet = new HashSet<String>(result.size());
        Map<String, OneAppInfo.ClassType> appNameMap = new HashMap<String, OneAppInfo.ClassType>(result.size());
        for (Iterator<OneAppInfo> it = result.iterator(); it.hasNext();) {
            OneAppInfo appInfo = it.next();
            String packageName = appInfo.packageName;
            // The check uses the package name as the result arrived. An empty one never counts as
            // a duplicate, so entries without a package always pass this step.
            if (!TextUtils.isEmpty(packageName) && packageNameSet.contains(packageName)) { // Package不为空串并且之前出现过
                it.remove();
                continue;
            }
            if (SearchType.sen == appInfo.searchType) {
                if (ResultType.localApp == appInfo.type) { // 只添加本地已安装的应用程序
                    // An installed sen result is kept only if an activity can be resolved for it.
                    // The first activity supplies the icon and package name, and that resolved
                    // package is what later entries are checked against for duplicates.
                    List<ResolveInfo> activities = IntentUtil.queryAppActivities(appInfo, pm);
                    if (activities.isEmpty()) {
                        it.remove();
                        continue;
                    }
                    ResolveInfo ai = activities.get(0);
                    if (ai != null) {
                        appInfo.appIcon = ai.activityInfo.loadIcon(pm);
                        appInfo.packageName = ai.activityInfo.packageName;
                        packageNameSet.add(appInfo.packageName);
                        // Records each kept name with its classType, so that a pending result with
                        // the same name and classType can be dropped below.
                        appNameMap.put(appInfo.appName, appInfo.classType);
                        mergedCount++;
                    } else {
                        it.remove();
                    }
                } else {
                    // Non-local sen results always leave the list here. They are discarded if the
                    // cache knows their package or name; otherwise they are held as pending.
                    it.remove();
                    // 本地存在，就不要要了
                    if ((!TextUtils.isEmpty(packageName)
                            && appInfoCache.getByPackageName(packageName) != null)
                            || (!TextUtils.isEmpty(appInfo.appName)
                            && appInfoCache.getByName(appInfo.appName) != null)) {
                        continue;
                    }
                    pendingList.add(appInfo);
                    pendingCount++;
                }
            } else if (SearchType.app == appInfo.searchType) { // 包含本地
                // 存在当前手机应用
                if (hasLocalApp && localAppInfo.packageName.equals(packageName)) {
                    // A result for the device app itself is folded into localResult, which takes
                    // its appid, instead of being kept as a separate entry.
                    buildLocalResult(localAppInfo);
                    localResult.appid = appInfo.appid;
                    localResult.searchType = appInfo.searchType;
                    packageNameSet.add(packageName);
                    mergedCount++;
                } else {
                    // For example, a result for package p2 found in the cache becomes a local app
                    // with the cache's icon, goes to the front of appResults and adds one to
                    // mergedCount. An unknown package goes to the end and adds nothing.
                    AppInfo ai = appInfoCache.getByPackageName(packageName);
                    if (ai != null) {
                        appInfo.appIcon = ai.appIcon;
                        appInfo.packageName = ai.packageName;
                        appInfo.type = ResultType.localApp;
                        appResults.add(0, appInfo);
                        packageNameSet.add(packageName);
                        mergedCount++;
                    } else {
                        appResults.add(appInfo);
                        packageNameSet.add(packageName);
                    }
                }
                it.remove();
            }
        } // for

        // Pending entries are compared by name and classType with the installed sen entries kept
        // above. A pending X of class c is dropped if an installed X of class c was kept, but
        // stays if the classes differ.
        if (!pendingList.isEmpty() && !appNameMap.isEmpty()) {
            // 处理已经加入未安装应用列里的应用（包含本地应用）
            for (Iterator<OneAppInfo> it = pendingList.iterator(); it.hasNext();) {
                OneAppInfo p = it.next();
                OneAppInfo.ClassType ct = appNameMap.get(p.appName);
                if (ct != null && ct == p.classType) {
                    it.remove();
                }
            }
            appNameMap.clear();
        }
 
        if (hasLocalApp) {
            // If no result matched the device app, localResult is built from localAppInfo alone
            // and has no appid.
            if(localResult == null) {
                buildLocalResult(localAppInfo);
            }
            // Final order: the device app, then the kept installed sen entries, then pending
            // entries, then appResults. For example, [A sen installed resolving to p1, B sen not
            // installed, C app cached p2, D app p1] with no device app ends as [A, B, C], with D
            // dropped as a duplicate of p1.
            result.add(0, localResult);
        }
        if (!pendingList.isEmpty()) {
            result.addAll(pendingList);
            pendingList.clear();
            pendingList = null;
        }
        if (!appResults.isEmpty()) {
            result.addAll(appResults);
            appResults.clear();
            appResults = null;
        }
        packageNameSet.clear();
    }

    public final int getPendingCount() {
        return pendingCount;
    }
}
