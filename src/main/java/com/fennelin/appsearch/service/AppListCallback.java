/*
 * Receives the AppInfo list once the installed-app list is loaded or refreshed.
 */
package com.fennelin.appsearch.service;

import com.fennelin.appsearch.bean.AppInfo;

import java.util.ArrayList;

// 程序包信息加载回调
public interface AppListCallback {

    void onAppsLoaded(ArrayList<AppInfo> appInfos);
}
