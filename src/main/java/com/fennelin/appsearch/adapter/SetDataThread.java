/*
 * Builds the search index for AppSearchAdapter off the UI thread. It loads the pinyin table, then
 * turns each AppInfo into a SugAppInfo carrying its full pinyin, initials and per-character
 * offsets. It then replaces allApps under the adapter's lock and logs how long each of the three
 * steps took.
 */
package com.fennelin.appsearch.adapter;

import android.util.Log;

import com.fennelin.appsearch.bean.AppInfo;
import com.fennelin.appsearch.bean.SugAppInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class SetDataThread extends Thread {

    final AppSearchAdapter adapter;
    final List list;

    SetDataThread(AppSearchAdapter adapter, List list) {
        super();
        this.adapter = adapter;
        this.list = list;
    }

    @Override
    public final void run() {
        long t1 = System.currentTimeMillis();
        Map<String, String> map = adapter.loadPinyinMap();
        long t2 = System.currentTimeMillis();
        ArrayList<SugAppInfo> defaultList = new ArrayList<SugAppInfo>(list.size());
        Iterator<AppInfo> it = list.iterator();

        // sug展示的是简体，需要将简体转化成拼音，然后取拼音的首字母匹配拼音
        while (it.hasNext()) {
            AppInfo app = it.next();
            SugAppInfo addApp = new SugAppInfo();

            addApp.appName = app.appName;
            addApp.packageName = app.packageName;
            addApp.appIcon = app.appIcon;
            addApp.versionName = app.versionName;
            addApp.versionCode = app.versionCode;

            // pinyinIdx[i] is the pinyin length after character i. For two characters spelled "ab"
            // and "cde", pinyin is "abcde", pinyinIdx is {2, 5} and py is "ac"; AppSearchFilter
            // maps pinyin match offsets back through these ends.
            int[] pinyinIdx = new int[addApp.appName.length()];
            StringBuilder pinyin = new StringBuilder();
            StringBuilder py = new StringBuilder();
            for (int i = 0; i < addApp.appName.length(); i++) {
                // Each character is looked up as a one-character lowercase string, matching the
                // lowercased keys from loadPinyinMap.
                String spelling = map.get(("" + addApp.appName.charAt(i)).toLowerCase());
                if (spelling != null && spelling.length() > 0) {
                    pinyin.append(spelling);
                    pinyinIdx[i] = pinyin.length();
                    py.append(spelling.charAt(0));
                } else {
                    // A character without a spelling adds one space to both strings, so offsets
                    // and initials still advance one step for it.
                    pinyin.append(" ");
                    pinyinIdx[i] = pinyin.length();
                    py.append(" ");
                }
            }
            addApp.pinyinIdx = pinyinIdx;
            // Only trailing spaces go: leading ones keep the offsets in pinyinIdx and py's
            // positions in step with the name.
            addApp.pinyin = pinyin.toString().replaceAll("\\s+$", "");
            addApp.py = py.toString().replaceAll("\\s+$", "");
            defaultList.add(addApp);
        }
        long t3 = System.currentTimeMillis();
        // Only the swap holds the lock, so the filter waits at most for clear and addAll, not for
        // the conversion above.
        synchronized (adapter.lock) {
            adapter.allApps.clear();
            if (list != null) {
                adapter.allApps.addAll(defaultList);
            }
        }
        Log.d("AppAdapter", Thread.currentThread().getId() + " TIME setData load py:" + (t2 - t1)
                + ", loadApp:" + (t3 - t2) + ", replace:" + (System.currentTimeMillis() - t3));
    }
}
