/*
 * Orders suggestions by match offset idx, earliest first, and breaks ties by shorter appName;
 * offsets 0 and 2 put the first app ahead, while equal offsets compare name lengths.
 */
package com.fennelin.appsearch.adapter;

import com.fennelin.appsearch.bean.SugAppInfo;

import java.util.Comparator;

/**
 * apps排序规则
 */
final class SugAppComparator implements Comparator {

    final AppSearchFilter filter;

    SugAppComparator(AppSearchFilter filter) {
        this.filter = filter;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        SugAppInfo a1 = (SugAppInfo) o1;
        SugAppInfo a2 = (SugAppInfo) o2;
        int result = a1.idx - a2.idx;
        return result == 0 ? a1.appName.length() - a2.appName.length() : result;
    }
}
