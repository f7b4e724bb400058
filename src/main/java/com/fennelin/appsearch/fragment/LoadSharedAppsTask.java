/*
 * Fetches the package names that fragment.esuid has shared and mirrors them into
 * UserCenterLocalAppFragment.sharedPackages. The background step collects each returned pkg into a
 * set and saves it through UserInfoStore. onPostExecute then replaces sharedPackages with that set
 * and refreshes the adapter.
 */
package com.fennelin.appsearch.fragment;

import com.fennelin.appsearch.bean.LocalAppShareResponse;
import com.fennelin.appsearch.bean.LocalAppShareResponse.LocalShareApp;
import com.fennelin.appsearch.net.AppShareClient;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.usercenter.UserInfoStore;
import com.fennelin.appsearch.util.ParallelAsyncTask;
import com.fennelin.appsearch.util.ResultCode;

import java.util.HashSet;
import java.util.Set;

final class LoadSharedAppsTask extends ParallelAsyncTask {
    AppShareClient client;
    final UserCenterLocalAppFragment fragment;

    LoadSharedAppsTask(UserCenterLocalAppFragment userCenterLocalAppFragment) {
        this.fragment = userCenterLocalAppFragment;
    }

    protected final Object doInBackground(Object[] params) {
        HashSet<String> sharedApps = null;
        this.client = new AppShareClient(this.fragment.getActivity());
        LocalAppShareResponse response = this.client.getSharedApps(-1L, this.fragment.esuid, 0, -1);
        // A failed call, a bad code or an empty app list returns null. onPostExecute then leaves
        // sharedPackages as it was, so an empty server list never clears it.
        if (this.client.client.status == ResultStatus.OK && response != null && ResultCode.isOk(response.status)
                && response.apps != null && !response.apps.isEmpty()) {
            sharedApps = new HashSet();
            // Duplicate pkg values collapse into one entry in the set.
            for (LocalShareApp app : response.apps) {
                sharedApps.add(app.pkg);
            }
            UserInfoStore.saveLocalShareApps(sharedApps);
        }
        return sharedApps;
    }

    protected final void onPostExecute(Object result) {
        Set<String> sharedApps = (Set<String>) result;
        if (sharedApps != null) {
            this.fragment.sharedPackages.clear();
            this.fragment.sharedPackages.addAll(sharedApps);
            this.fragment.adapter.notifyDataSetChanged();
        }
    }
}
