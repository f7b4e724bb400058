/*
 * Downloads files in the background, reports their progress in notifications, and starts the
 * periodic upgrade check. Each ACTION_DOWNLOAD_START queues a DownloadRunnable on a single-thread
 * executor and records it in downloadTasks under its URL. updateProgress, notifyFailure and
 * installApk refresh or replace that URL's notification, and the last two also drop the task and
 * stop the service. The URL's hashCode serves as both the notification id and the PendingIntent
 * request code, so the notifications for one URL replace each other.
 */
package com.fennelin.appsearch.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.SApplication;
import com.fennelin.appsearch.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadService extends Service {

    /** 正在执行的下载任务 */
    Map<String, DownloadRunnable> downloadTasks = Collections.synchronizedMap(new HashMap<String, DownloadRunnable>());

    /** 下栽过程中的通知管理器 */
    NotificationManager notificationManager;

    /**
     * A single worker thread, so downloads run one at a time in the order they were started; after
     * shutdown in onDestroy, queued tasks still finish but new ones are refused.
     */
    private ExecutorService executor;

    /** 下载完成后启动安装 */
    void installApk(String url, String filePath) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        try {
            // Waited for, so the file is readable before the installer opens it.
            Runtime.getRuntime().exec(new String[] { "chmod", "755", filePath }).waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        // The package-archive MIME type makes this view intent open the installer for the
        // downloaded file.
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        startActivity(intent);
        // Uses the same hashCode id as the progress notification, so that notification disappears
        // once installation starts.
        notificationManager.cancel(url.hashCode());
        downloadTasks.remove(url);
        stopSelf();
    }

    /** 更新下载进度的Notification */
    void updateProgress(String url, String fileName, long downloaded, long total) {
        Intent cancelIntent = new Intent(this, getClass());
        cancelIntent.setAction("ACTION_DOWNLOAD_CANCEL");
        cancelIntent.putExtra("url", url);
        // FLAG_UPDATE_CURRENT keeps the existing cancel PendingIntent and refreshes its extras
        // instead of making a new one on every progress update.
        PendingIntent content = PendingIntent.getService(this, url.hashCode(), cancelIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Long arithmetic, multiplying before dividing: 1,048,576 of 4,194,304 bytes gives 25%,
        // whereas dividing first would give 0 for anything short of the total.
        String progress = "正在下载 " + 100L * downloaded / total + "%";
        Notification notification = new Notification();
        notification.icon = R.drawable.appfans;
        notification.setLatestEventInfo(this, fileName + "（点击取消）", progress, content);
        // FLAG_NO_CLEAR stops the user from dismissing the notification; tapping it is the way to
        // cancel.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.notify(url.hashCode(), notification);
    }

    /** 显示下载失败的Notification, 点击后重新下载 */
    void notifyFailure(String url, String fileName) {
        Intent retryIntent = new Intent(this, getClass());
        retryIntent.setAction("ACTION_DOWNLOAD_START");
        retryIntent.putExtra("url", url);
        retryIntent.putExtra("fileName", fileName);
        // Tapping sends ACTION_DOWNLOAD_START with the same URL and file name, so the download
        // starts over; without FLAG_NO_CLEAR, this notification can be dismissed.
        PendingIntent content = PendingIntent.getService(this, url.hashCode(), retryIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification = new Notification();
        notification.icon = R.drawable.appfans;
        notification.setLatestEventInfo(this, fileName + "（点击重试）", "下载失败", content);
        notificationManager.notify(url.hashCode(), notification);
        downloadTasks.remove(url);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service is driven only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        executor = Executors.newSingleThreadExecutor();
        Log.i("DOWNLOAD", "created");
    }

    @Override
    public void onDestroy() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int id) {
        String action = intent.getAction();
        Log.i("DOWNLOAD", "start with action:" + action);
        if ("ACTION_DOWNLOAD_START".equals(action)) {
            String url = intent.getStringExtra("url");
            String fileName = intent.getStringExtra("fileName");
            // 添加Notification
            Intent cancelIntent = new Intent(this, getClass());
            cancelIntent.setAction("ACTION_DOWNLOAD_CANCEL");
            cancelIntent.putExtra("url", url);
            // The notification is shown before the task is queued, so it appears even while an
            // earlier download is holding the executor.
            PendingIntent content = PendingIntent.getService(this, url.hashCode(), cancelIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            // 显示下载的Notification
            Notification notification = new Notification();
            notification.tickerText = "准备下载新版本";
            notification.icon = R.drawable.appfans;
            notification.setLatestEventInfo(this, fileName, "准备下载", content);
            notification.flags = Notification.FLAG_NO_CLEAR;
            notificationManager.notify(url.hashCode(), notification);
            // 开始执行下载任务
            DownloadRunnable task = new DownloadRunnable(this, url, fileName);
            executor.submit(task);
            downloadTasks.put(url, task);
        } else if ("ACTION_DOWNLOAD_CANCEL".equals(action)) {
            String url = intent.getStringExtra("url");
            // remove takes the task out of the map and returns it; a URL with no running task
            // still has its notification cleared.
            DownloadRunnable task = downloadTasks.remove(url);
            if (task != null) {
                task.cancel();
            }
            notificationManager.cancel(url.hashCode());
            stopSelf();
        } else if ("ACTION_UPGRADE".equals(action)) {
            // 如果尚未执行过更新, 或者距上次更新超过24小时, 则执行更新
            long curTime = System.currentTimeMillis();
            SApplication app = (SApplication) getApplicationContext();
            // 1000 * 60 * 60 * 24 is 86,400,000 ms, one day, which still fits in an int; the check
            // runs when upgradeChecked is false or the last check was more than a day ago.
            if (!app.upgradeChecked || curTime - app.lastUpgradeTime > 1000 * 60 * 60 * 24) {
                Log.i("UPDATE", "to be executed");
                // 判断网络的可用性
                if (NetworkUtil.isNetworkAvailable(this)) {
                    Log.i("UPDATE", "network enabled");
                    // 记录连接的开始时间
                    app.upgradeChecked = true;
                    app.lastUpgradeTime = curTime;
                    // 检查升级
                    new UpdateCheckTask(this).execute();
                } else { // 监听网络变化
                    Log.i("UPDATE", "network disabled");
                    // The receiver registers itself and sends ACTION_UPGRADE again once a network
                    // is available; nothing is recorded here, so the time test passes on that
                    // later start.
                    new NetworkUpgradeReceiver(this);
                }
            }
        }
        // START_NOT_STICKY: if the process is killed, the service is not recreated unless new
        // start intents arrive.
        return Service.START_NOT_STICKY;
    }
}
