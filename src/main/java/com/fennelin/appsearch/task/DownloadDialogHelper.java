/*
 * Starts an app download, first asking the user when the download-over-mobile setting is off and
 * the network type is anything but 1. Confirming leads back to download through
 * DownloadConfirmListener; cancelling only closes the dialog.
 */
package com.fennelin.appsearch.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.Toast;

import com.fennelin.appsearch.util.ImageSaver;
import com.fennelin.appsearch.util.IntentUtil;
import com.fennelin.appsearch.util.NetworkUtil;
import com.fennelin.appsearch.util.SettingPrefs;

public final class DownloadDialogHelper {
    private Activity activity;

    private ImageView imageView;

    public DownloadDialogHelper(Activity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    public final void confirmAndDownload(String iconUrl, String url, String title, String appId) {
        // With the setting on, the network check is skipped and downloads always start directly.
        if (!(new SettingPrefs(this.activity)).isDownloadIn3g() && NetworkUtil.getNetworkType(this.activity) != 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setMessage("您正在使用移动网络，确认下载吗？");
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DownloadConfirmListener(this, iconUrl, url, title, appId));
            builder.setNegativeButton("取消", new CancelClickListener(this));
            builder.create().show();
            return;
        }
        download(iconUrl, url, title, appId);
    }

    public final void download(String iconUrl, String url, String title, String appId) {
        // The icon file name is the decimal hash of iconUrl, so "a" gives "97" and a negative hash
        // gives a name starting with "-"; a null iconUrl throws here.
        IntentUtil.startDownloadService(url, title, appId, ImageSaver.saveImageToFile(this.imageView, this.activity, iconUrl.hashCode() + ""), this.activity);
        Toast.makeText(this.activity, "正在下载" + title, Toast.LENGTH_SHORT).show();
    }
}
