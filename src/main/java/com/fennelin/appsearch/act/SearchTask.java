/*
 * Runs one page of an app search on a worker thread and merges that page with a local app matching
 * the keyword, which is looked up only for page 1. The activity's page counter drives both the
 * request and the UI: page 1 clears old results and scrolls to the top, and each page that shows
 * results advances the counter. The ApiClient2 kept from doInBackground supplies the status and
 * the hasMore flag, which decide the footer state.
 */
package com.fennelin.appsearch.act;

import android.view.View;

import com.fennelin.appsearch.bean.AppInfo;
import com.fennelin.appsearch.bean.OneAppInfo;
import com.fennelin.appsearch.merge.SearchResultMerger;
import com.fennelin.appsearch.net.ApiClient2;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.util.NetworkUtil;
import com.fennelin.appsearch.util.ParallelAsyncTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/*
 *  搜索任务类
 */
final class SearchTask extends ParallelAsyncTask {
    final SearchActivity activity;

    String keyword;

    private ApiClient2 dataLoader;

    public SearchTask(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The first param is the keyword.
        keyword = (String) params[0];
        dataLoader = new ApiClient2(activity);
        List<OneAppInfo> result = null;
        // With no network the request is skipped and an empty list is returned. The status is set
        // to NO_NET, so onPostExecute takes the failure path.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            dataLoader.status = ResultStatus.NO_NET;
            result = new ArrayList<OneAppInfo>(0);
        } else {
            result = dataLoader.searchApps(keyword, activity.page);
        }
        return result;
    }

    // 设置显示的结果
    @Override
    protected final void onPostExecute(Object result) {
        // page 1 is the first page, and it grows by one after each page that shows
        // results.
        List<OneAppInfo> list = (List<OneAppInfo>) result;
        activity.loadingView.setVisibleState(View.GONE);
        AppInfo localResult = null;
        // The local cache is consulted only for the first page, so a local match is merged at most
        // once per search.
        if (activity.page == 1) {// 从UI线程读取
            localResult = activity.appInfoCache.getByName(keyword);
        }

        // A failed later page shows a toast and footer state 5 and keeps the earlier results. A
        // failed first page shows the load-fail view, unless a local match exists, in which case
        // it goes on to show that match.
        if (dataLoader.status != ResultStatus.OK) {
            if (activity.page != 1) {
                activity.showToast("搜索失败" + dataLoader.status.message);
                activity.footerView.setState(5);
                return;
            } else if (localResult == null) {
                activity.resultList.setVisibility(View.GONE);
                activity.resultTip.setVisibility(View.GONE);
                activity.statusManager.setLoadFailVisibility(activity, activity, 0);
                return;
            }
        }
        if (localResult != null || !list.isEmpty()) {
            // The footer goes to state 1 when the server reports more pages, and to 0 otherwise.
            activity.footerView.setState(dataLoader.hasMore ? 1 : 0);
            SearchResultMerger merger = new SearchResultMerger(activity);
            // The merger receives the page and the local match before the page is appended; its
            // counts are read afterwards for analytics.
            merger.mergeResults(list, localResult);
            if (activity.page == 1) {// 表明是第一次加载
                activity.searchResults.clear();
            }
            activity.resultTip.setVisibility(View.VISIBLE);
            activity.resultList.setVisibility(View.VISIBLE);
            activity.searchResults.addAll(list);
            activity.resultAdapter.notifyDataSetChanged();
            if (activity.page == 1) {
                activity.resultList.setSelection(0);
            }
            // Only a page that shows results reaches this line, so an empty or failed page leaves
            // page unchanged.
            activity.page++;
            int callableCount = merger.getMergedCount();
            int pendingCount = merger.getPendingCount();
            if (callableCount > 0) {
                MobclickAgent.onEvent(activity, "callable_app_view", callableCount + "");
            }
            if (pendingCount > 0) {
                MobclickAgent.onEvent(activity, "webapp_view", pendingCount + "");
            }
            return;
        } else {
            // An empty first page shows the no-result view. An empty later page marks the end, so
            // the footer is set to state 0.
            if (activity.page == 1) {
                activity.resultList.setVisibility(View.GONE);
                activity.resultTip.setVisibility(View.GONE);
                activity.statusManager.setNoResultVisibility(activity, 0);
            } else {
                activity.showToast("没有更多了");
                activity.footerView.setState(0);
            }
        }
    }
}
