/*
 * Loads one page of a user's shares for UserCenterShareFragment and merges it into favorites. The
 * background step calls ApiClient.getShares with the fragment's esuid, a viewer id and page. When
 * offline it records NO_NET and returns an empty list. The completion step sets the footer from
 * client.status and client.hasMore and advances page only when items arrive. On a refresh it
 * clears favorites before appending.
 */
package com.fennelin.appsearch.fragment;

import android.content.Context;

import com.fennelin.appsearch.bean.Favorite;
import com.fennelin.appsearch.net.ApiClient;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.util.NetworkUtil;
import com.fennelin.appsearch.util.ParallelAsyncTask;

import java.util.ArrayList;
import java.util.List;

final class LoadShareListTask extends ParallelAsyncTask {
    private ApiClient client;
    private Context context;
    final UserCenterShareFragment fragment;
    public int page = 0;
    private boolean refresh;


    public LoadShareListTask(UserCenterShareFragment userCenterShareFragment, Context context, boolean refresh) {
        this.fragment = userCenterShareFragment;
        this.context = context;
        this.refresh = refresh;
        this.page = userCenterShareFragment.page;
    }

    protected final Object doInBackground(Object[] params) {
        List<Favorite> shares;
        this.client = new ApiClient(this.context);
        if (NetworkUtil.isNetworkAvailable(this.context)) {
            // When the viewed esuid equals loginEsuid, the viewer id is sent as -1; otherwise
            // loginEsuid is sent. For example, esuid 7 viewed by login 3 sends 3.
            shares = this.client.getShares(this.fragment.esuid,
                    this.fragment.esuid == this.fragment.loginEsuid ? -1L : this.fragment.loginEsuid,
                    this.fragment.page);
        } else {
            this.client.status = ResultStatus.NO_NET;
            shares = new ArrayList(0);
        }
        return shares;
    }

    protected final void onPostExecute(Object result) {
        List<Favorite> shares = (List) result;
        this.fragment.listView.onLoadComplete();
        if (this.client.status != ResultStatus.OK) {
            // A failed refresh only toasts the status message. A failed page load sets footer
            // state 3 and disables the footer.
            if (this.refresh) {
                this.fragment.showToast(this.client.status.message);
            } else {
                this.fragment.listView.footerView.setState(3);
                this.fragment.listView.disableFooter();
            }
        } else {
            if (!this.client.hasMore) {
                this.fragment.listView.disableFooter();
                // State 0 marks an empty first page. Any later page that ends the list uses state
                // 4.
                if (this.fragment.page == 1 && shares.isEmpty()) {
                    this.fragment.listView.footerView.setState(0);
                } else {
                    this.fragment.listView.footerView.setState(4);
                }
            }
            if (!(shares == null || shares.isEmpty())) {
                this.fragment.page++;
                if (this.refresh) {
                    this.fragment.favorites.clear();
                }
                this.fragment.favorites.addAll(shares);
                this.fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
