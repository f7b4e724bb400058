/*
 * Keeps DownloadManageFragment's download list in step with progress broadcasts. register
 * subscribes this receiver to the download_progress_update action on the activity's
 * LocalBroadcastManager, and unregister removes it, so the two calls are meant to be paired. Each
 * matching broadcast rebuilds the list through refreshList.
 */
package com.fennelin.appsearch.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.fennelin.appsearch.download.DownloadInfo;

import java.util.ArrayList;

final class DownloadProgressReceiver extends BroadcastReceiver {
    final DownloadManageFragment fragment;
    /**
     * Obtained from the activity passed in, so the receiver listens on the app's in-process local
     * broadcast bus and not on system-wide broadcasts.
     */
    LocalBroadcastManager broadcastManager;

    public DownloadProgressReceiver(DownloadManageFragment downloadManageFragment, Activity act) {
        this.fragment = downloadManageFragment;
        this.broadcastManager = LocalBroadcastManager.getInstance(act);
    }

    final void register() {
        IntentFilter filter = new IntentFilter("download_progress_update");
        this.broadcastManager.registerReceiver(this, filter);
    }

    public final void unregister() {
        this.broadcastManager.unregisterReceiver(this);
    }

    /**
     * The adapter's list is replaced with a fresh snapshot from downloadDao. Then the adapter,
     * collectDownloadingIds and updateTitle are called in that order.
     */
    public final void refreshList() {
        ArrayList<DownloadInfo> downloads = this.fragment.downloadDao.getAllDownloads();
        this.fragment.adapter.getItems().clear();
        this.fragment.adapter.getItems().addAll(downloads);
        this.fragment.adapter.notifyDataSetChanged();
        DownloadManageFragment.collectDownloadingIds(this.fragment);
        this.fragment.updateTitle();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("download_progress_update".equals(intent.getAction())) {
            refreshList();
        }
    }
}
