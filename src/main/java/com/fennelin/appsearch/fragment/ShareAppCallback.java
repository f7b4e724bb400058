/*
 * Receives the result of sharing one app from the local-apps fragment, then updates that
 * fragment's toast, shared-package set and list.
 */
package com.fennelin.appsearch.fragment;

import com.fennelin.appsearch.bean.AppInfo;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.util.ResultCode;

final class ShareAppCallback implements com.fennelin.appsearch.task.UploadCallback {
    final UserCenterLocalAppFragment fragment;
    /**
     * The app whose package name is added to the shared set on success.
     */
    final AppInfo appInfo;

    ShareAppCallback(UserCenterLocalAppFragment userCenterLocalAppFragment, AppInfo app) {
        this.fragment = userCenterLocalAppFragment;
        this.appInfo = app;
    }

    @Override
    public final void onResult(ResultStatus result, int status) {
        // Success needs both the transport status OK and a code ResultCode accepts; only then is
        // the package marked shared and the list redrawn.
        if (result == ResultStatus.OK && ResultCode.isOk(status)) {
            fragment.showToast("开启成功");
            // Adding the package before notifyDataSetChanged lets the redraw show the app as
            // shared straight away.
            fragment.sharedPackages.add(appInfo.packageName);
            fragment.adapter.notifyDataSetChanged();
        } else {
            // Covers transport failures and server-rejected codes alike; showResultToast gets both
            // values.
            fragment.showResultToast("开启失败", result, status);
        }
    }
}
