/*
 * Filters app suggestions on the Filter's worker thread and hands the result back to
 * AppSearchAdapter. performFiltering snapshots allApps under the adapter's lock. It keeps apps
 * whose name, full pinyin, initials or category contains the lowercased text, records a match
 * offset in each kept app's idx and sorts them with SugAppComparator. publishResults then replaces
 * the adapter's apps list.
 */
package com.fennelin.appsearch.adapter;

import android.widget.Filter;

import com.fennelin.appsearch.bean.SugAppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 搜索框过滤器
 */
final class AppSearchFilter extends Filter {

    final AppSearchAdapter adapter;

    AppSearchFilter(AppSearchAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence prefix) {
        // 过滤操作，将符合的记录设置到result中
        FilterResults result = new FilterResults();
        if (prefix != null && prefix.length() != 0) {
            // 如果搜索的关键词不为空，则从已有的数据中过滤
            String prefixString = prefix.toString().toLowerCase();
            final ArrayList<SugAppInfo> values;
            // Copying under the lock keeps SetDataThread's clear-and-refill of allApps from being
            // seen halfway through.
            synchronized (adapter.lock) {
                values = new ArrayList<SugAppInfo>(adapter.allApps);
            }
            int count = values.size();
            final ArrayList<SugAppInfo> newList = new ArrayList<SugAppInfo>();
            for (int i = 0; i < count; i++) {
                final SugAppInfo value = values.get(i);
                final String valueText = value.appName.toLowerCase();
                final String pinyin = value.pinyin.toLowerCase();
                final String py = value.py.toLowerCase();
                final String cat = value.cat.toLowerCase();

                final int idx1 = valueText.indexOf(prefixString);
                final int idx2 = pinyin.indexOf(prefixString);
                final int idx3 = py.indexOf(prefixString);
                final int idx4 = cat.indexOf(prefixString);
                if (idx1 >= 0) {
                    newList.add(value);
                    value.idx = idx1;
                } else if (idx2 >= 0 && py.indexOf(prefixString.substring(0, 1)) >= 0) {
                    newList.add(value);
                    // Converts the pinyin offset idx2 into a character index of the name: realIdx
                    // is the first ii whose end offset pinyinIdx[ii] exceeds idx2. With ends {2,
                    // 5} for two characters spelled "ab" and "cde", a match at pinyin offset 3
                    // gives realIdx 1.
                    int realIdx = -1;
                    for (int ii = 0; ii < value.pinyinIdx.length; ii++) {
                        if (idx2 < value.pinyinIdx[ii] && realIdx == -1) {
                            realIdx = ii;
                        }
                        if (idx2 + prefixString.length() < value.pinyinIdx[ii]) {
                            break;
                        }
                    }
                    value.idx = realIdx;
                } else if (idx3 >= 0) {
                    newList.add(value);
                    value.idx = idx3;
                } else if (idx4 >= 0) {
                    newList.add(value);
                    // A category-only match leaves idx unchanged, so the sort uses whatever value
                    // idx already holds.
                    value.text = value.appName;
                }
            }

            // Sorting comes before the cut to five, so the kept entries are those with the lowest
            // idx, with ties going to the shorter name.
            Collections.sort(newList, new SugAppComparator(this));
            // 只显示5条记录
            result.values = newList.size() > 5 ? newList.subList(0, 5) : newList;
            // count is the total number of matches and can exceed the five entries in values;
            // publishResults only uses it to choose between changed and invalidated.
            result.count = newList.size();

            // 搜索结果提示
            if (adapter.suggestionOverlay != null) {
                // onSuggestionsShown and onSuggestionsHidden signal found and not found. They are
                // called on the filtering thread.
                if (newList.size() > 0) {
                    adapter.suggestionOverlay.onSuggestionsShown();
                } else {
                    adapter.suggestionOverlay.onSuggestionsHidden();
                }
            }
        } else {
            // 如果搜索的关键词为空，则将所有数据填充进result中
            final ArrayList<SugAppInfo> values;
            synchronized (adapter.lock) {
                values = new ArrayList<SugAppInfo>(adapter.allApps);
            }
            // An empty query shows every app in allApps order.
            result.values = values;
            result.count = values.size();
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void publishResults(CharSequence prefix, FilterResults results) {
        // Runs on the UI thread. A count above zero notifies a data change, and zero invalidates
        // the list.
        adapter.apps = (List<SugAppInfo>) results.values;
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }

}
