/*
 * Fetches one page of dynamics for DynamicFragment and merges it into the fragment's list. The
 * background step queries ApiClient with the fragment's dynamicType, the shared ViewUtil location
 * and fragment.page. When offline it records NO_NET and returns an empty list instead. The
 * completion step sets the footer from client.status and client.hasMore. A refresh load replaces
 * the list, and a paging load appends to it.
 */
package com.fennelin.appsearch.fragment;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennelin.appsearch.bean.Dynamic;
import com.fennelin.appsearch.net.ApiClient;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.util.NetworkUtil;
import com.fennelin.appsearch.util.ParallelAsyncTask;
import com.fennelin.appsearch.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

final class DynamicLoadTask extends ParallelAsyncTask {
    private ApiClient client;
    Context context;
    final DynamicFragment fragment;
    private boolean refresh;

    public DynamicLoadTask(DynamicFragment dynamicFragment, Context context, boolean refresh) {
        this.fragment = dynamicFragment;
        this.context = context;
        this.refresh = refresh;
    }

    protected final Object doInBackground(Object[] params) {
        List<Dynamic> dynamics;
        this.client = new ApiClient(this.context);
        if (NetworkUtil.isNetworkAvailable(this.context)) {
            dynamics = this.client.getDynamics(this.fragment.dynamicType,
                    ViewUtil.currentLocation.latitude,
                    ViewUtil.currentLocation.longtitude,
                    ViewUtil.currentLocation.address, this.fragment.page);
        } else {
            // Setting NO_NET on the client sends onPostExecute down the same failure path as a
            // failed request.
            this.client.status = ResultStatus.NO_NET;
            dynamics = new ArrayList(0);
        }
        return dynamics;
    }

    protected final void onPostExecute(Object result) {
        List<Dynamic> dynamics = (List) result;
        this.fragment.refreshListView.onLoadComplete();
        if (this.client.status != ResultStatus.OK) {
            // A failed refresh only toasts the status message and leaves the footer alone. A
            // failed page load puts the footer in state 3 and disables it.
            if (this.refresh) {
                this.fragment.showToast(this.client.status.message);
            } else {
                this.fragment.refreshListView.footerView.setState(3);
                this.fragment.refreshListView.disableFooter();
            }
        } else {
            if (!this.client.hasMore) {
                this.fragment.refreshListView.disableFooter();
                // State 8 is used only when the first page comes back with no items (page 1, zero
                // dynamics). Any other last page uses state 4.
                if (this.fragment.page == 1 && dynamics.isEmpty()) {
                    this.fragment.refreshListView.footerView.setState(8);
                } else {
                    this.fragment.refreshListView.footerView.setState(4);
                }
            }
            if (dynamics.isEmpty()) {
                if (this.refresh) {
                    this.fragment.showToast("暂无数据,请稍候再试!");
                }
            } else {
                // page advances only when items arrive, so an empty reply asks for the same page
                // next time.
                this.fragment.page++;
                Context activity = this.fragment.getActivity();
                int dynamicType = this.fragment.dynamicType;
                SharedPreferences.Editor editor = activity.getSharedPreferences("com.fennelin.app_search.version", Context.MODE_PRIVATE).edit();
                // The time is stored per dynamic type; for example, type 2 writes the key
                // refreshTime_2.
                editor.putLong("refreshTime_" + dynamicType, System.currentTimeMillis());
                editor.commit();
                if (this.refresh) {
                    this.fragment.dynamics.clear();
                }
                this.fragment.dynamics.addAll(dynamics);
                this.fragment.dynamicAdapter.notifyDataSetChanged();
            }
        }
    }
}
