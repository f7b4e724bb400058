/*
 * Confirmation callback that, once the user confirms, starts a CancelAppTask for the package name
 * of the AppInfo it was built with.
 */
package com.fennelin.appsearch.fragment;

import com.fennelin.appsearch.bean.AppInfo;
import com.fennelin.appsearch.dialog.ConfirmCallback;

final class CancelAppClickListener implements ConfirmCallback {
    final UserCenterLocalAppFragment fragment;
    final AppInfo appInfo;

    CancelAppClickListener(UserCenterLocalAppFragment userCenterLocalAppFragment, AppInfo app) {
        this.fragment = userCenterLocalAppFragment;
        this.appInfo = app;
    }

    @Override
    public final void onConfirm() {
        // The new task is stored in fragment.cancelShareTask, replacing any earlier one.
        fragment.cancelShareTask = new CancelAppTask(fragment);
        fragment.cancelShareTask.executeParallel(new String[]{appInfo.packageName});
    }
}
