/*
 * Runs APK downloads as a started service. A start intent carries a URL, name, app id and icon
 * path, and the service matches it against the row DownloadDao holds for that URL before queueing
 * a DownloadTask on a single-thread executor. Tasks call back through DownloadCallback to update
 * one notification per URL, whose id is url.hashCode(). They also send a local
 * "download_progress_update" broadcast with no extras, so receivers must re-read the database.
 * Finishing, failing or stopping removes the URL from downloadTasks, and the service stops itself
 * once that map is empty.
 */
package com.fennelin.appsearch.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.SApplication;
import com.fennelin.appsearch.act.MainAct;
import com.fennelin.appsearch.fragment.DownloadManageFragment;
import com.fennelin.appsearch.util.LogUtil;
import com.fennelin.appsearch.util.Md5Util;
import com.fennelin.appsearch.util.StorageUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BreakpointDownloadApkService extends Service implements DownloadCallback {

    private LocalBroadcastManager broadcastManager;
    private ExecutorService executor;
    /**
     * Queued or running tasks keyed by download URL. While a URL is present here, a further start
     * command for it queues nothing and sends no broadcast.
     */
    private HashMap<String, DownloadTask> downloadTasks;
    private NotificationManager notificationManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        downloadTasks = new HashMap<String, DownloadTask>();
        // A single-thread executor runs tasks one at a time in the order they were started, so a
        // second download waits until the first task's run() returns.
        ensureExecutor();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        if (executor != null) {
            // shutdown() refuses new tasks but lets the running task and any already queued ones
            // carry on.
            executor.shutdown();
            executor = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent it, int flags, int startId) {
        // START_NOT_STICKY is replaced only when a start action carries a non-empty URL.
        int rc = START_NOT_STICKY;
        if (it != null && it.getAction() != null) {
            String action = it.getAction();
            LogUtil.debugLog("action = " + action);
            try {
                // Matched with startsWith, so any action that begins with this prefix is treated
                // as a start.
                if (action.startsWith("ACTION_START_DOWNLOAD")) {
                    String url = it.getStringExtra("DOWNLOAD_URL");
                    String name = it.getStringExtra("DOWNLOAD_NAME");
                    String appId = it.getStringExtra("DOWNLOAD_APP_ID");
                    String iconFile = it.getStringExtra("DOWNLOAD_ICON_FILE");
                    LogUtil.debugLog("url = " + url + " , name = " + name);
                    if (!TextUtils.isEmpty(url)) {
                        if (!downloadTasks.containsKey(url)) {
                            DownloadDao dao = new DownloadDao(this);
                            DownloadInfo info = dao.queryByUrl(url);
                            // For a URL with no row yet, the record gets its file path from
                            // buildFilePath and is inserted with the default state -1, which is
                            // Prepare, before its task is queued.
                            if (info == null) {
                                LogUtil.debugLog("数据库不存在，未下载过");
                                info = new DownloadInfo();
                                info.url = url;
                                info.name = name;
                                info.iconFile = iconFile;
                                info.appId = appId;
                                info.filePath = buildFilePath(info.url);
                                dao.insertDownload(info);
                                startTask(url, name, info);
                            } else {
                                // Running, Fail and Prepare rows can resume. If the partial file
                                // still exists, the saved lengths are kept so DownloadTask sends a
                                // Range request from downloadedLength. If the file is gone, both
                                // lengths go back to 0, so the task re-reads Content-Length and
                                // starts at byte 0.
                                if (info.state == DownloadState.Runing.code || info.state == DownloadState.Fail.code
                                        || info.state == DownloadState.Prepare.code) {
                                    if (new File(info.filePath).exists()) {
                                        info.state = DownloadState.Prepare.code;
                                        dao.updateState(info.url, info.state);
                                        startTask(url, name, info);
                                        LogUtil.debugLog("数据库存在，未下载完成");
                                    } else {
                                        info.state = DownloadState.Prepare.code;
                                        info.downloadedLength = 0;
                                        info.totalLength = 0;
                                        dao.updateDownload(info);
                                        startTask(url, name, info);
                                    }

                                } else if (info.state == DownloadState.Finish.code) {
                                    if (new File(info.filePath).exists()) {
                                        onFinish(info.url, info.filePath);
                                    } else {
                                        info.state = DownloadState.Prepare.code;
                                        info.downloadedLength = 0;
                                        info.totalLength = 0;
                                        dao.updateDownload(info);
                                        startTask(url, name, info);
                                    }
                                }
                            }
                            broadcastProgress();
                        }
                        // The base onStartCommand returns Service's sticky default, so for a start
                        // action with a URL the system may restart the service after it is killed.
                        rc = super.onStartCommand(it, START_FLAG_RETRY, startId);
                    }
                } else if (action.equals("ACTION_STOP_DOWNLOAD")) {
                    String url = it.getStringExtra("DOWNLOAD_URL");
                    if (!TextUtils.isEmpty(url)) {
                        DownloadTask task = downloadTasks.get(url);
                        if (task != null) {
                            task.cancel();
                        }
                        notificationManager.cancel(url.hashCode());
                        downloadTasks.remove(url);
                        new DownloadDao(this).deleteDownload(url);
                        broadcastProgress();
                        if (downloadTasks.size() == 0) {
                            stopSelf();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rc;
    }

    /**
     * The same URL always maps to the same path: the MD5 of the URL plus ".apk", in external
     * storage when it is mounted and otherwise in the app cache dir. That is why a later start
     * finds the partial file again. A null URL yields the directory path followed by a separator.
     */
    private String buildFilePath(String url) {
        StringBuilder sb = new StringBuilder();
        String dir;
        if (StorageUtil.isExternalStorageMounted()) {
            dir = Environment.getExternalStorageDirectory().getPath() + "/app_downloads/breakpointapk/";
        } else {
            dir = SApplication.getInstance().getCacheDir().getAbsolutePath();
        }
        File fileDir = new File(dir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        sb.append(fileDir.getAbsolutePath()).append(File.separator);

        String filename = "";
        if (null != url) {
            filename = Md5Util.md5(url);
            if (!filename.endsWith(".apk")) {
                filename += ".apk";
            }
        }
        sb.append(filename);
        return sb.toString();
    }

    /**
     * The task is put in the map before it is queued, so a repeat start for the same URL is
     * ignored while the task is still waiting in the executor.
     */
    private void startTask(String url, String name, DownloadInfo info) {
        // Cancelling first clears any earlier notification with the same id, such as a failure
        // notice.
        notificationManager.cancel(url.hashCode());
        Notification notification = new Notification();
        notification.icon = R.drawable.appfans;
        notification.setLatestEventInfo(BreakpointDownloadApkService.this, name, "准备下载", PendingIntent
                .getActivity(this, 0, createDownloadIntent(), 0));
        notification.flags = Notification.FLAG_NO_CLEAR;
        // FLAG_NO_CLEAR keeps the user from swiping this notification away while the download is
        // pending.
        notificationManager.notify(url.hashCode(), notification);
        DownloadTask task = new DownloadTask(info, BreakpointDownloadApkService.this);
        task.setListener(BreakpointDownloadApkService.this);
        task.setUrl(url);
        task.setName(name);
        downloadTasks.put(url, task);
        executor.execute(task);
        LogUtil.debugLog("startTask = " + url);
    }

    /**
     * Only refreshes listeners. The stop command has already removed the map entry, the
     * notification and the row.
     */
    @Override
    public void onCancelled() {
        broadcastProgress();
    }

    /**
     * Called on the executor thread when the task begins. It replaces the "preparing" notification
     * with a ticker and a 0% text.
     */
    @Override
    public void onPrepare(String url, String name) {
        Notification notification = new Notification();
        notification.icon = R.drawable.appfans;
        notification.tickerText = "准备开始下载";
        notification.setLatestEventInfo(BreakpointDownloadApkService.this, name, "正在下载 0%", PendingIntent
                .getActivity(this, 0, createDownloadIntent(), 0));
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.notify(url.hashCode(), notification);
        broadcastProgress();
    }

    @Override
    public void onProgress(String url, String name, int downloadedBytes, int totalBytes) {
        // The 100l makes the product a long, so a large byte count cannot overflow int. For
        // example, 5,000,000 of 20,000,000 bytes gives 500,000,000 / 20,000,000 = 25%.
        // DownloadTask calls this only after at least one buffer has been read and only while
        // totalBytes >= downloadedBytes, so totalBytes is positive here.
        String progress = "正在下载 " + (int) (downloadedBytes * 100l / totalBytes) + "%";
        Notification notification = new Notification();
        notification.icon = R.drawable.appfans;
        notification.setLatestEventInfo(BreakpointDownloadApkService.this, name, progress, PendingIntent.getActivity
                (this, 0, createDownloadIntent(), 0));
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.notify(url.hashCode(), notification);
        broadcastProgress();
    }

    /**
     * Reached either when a task completes or straight from a start command for a file that is
     * already downloaded. FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
     * a Service context. The intent uses the APK MIME type so the package installer handles it.
     */
    @Override
    public void onFinish(String url, String filePath) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        LogUtil.debugLog("file_path = " + filePath);
        LogUtil.debugLog("file_size = " + new File(filePath).length());
        try {
            String command = "chmod " + "755 " + filePath;
            Runtime runtime = Runtime.getRuntime();
            // exec() is not waited on. If it throws IOException, the error is only printed and the
            // installer is still launched.
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
        startActivity(intent);
        downloadTasks.remove(url);
        notificationManager.cancel(url.hashCode());
        broadcastProgress();
        // Once no tasks remain the service stops. Any task still queued would have kept an entry
        // in the map.
        if (downloadTasks.size() == 0) {
            stopSelf();
        }
    }

    @Override
    public void onFail(String url, String name) {
        Notification notification = new Notification();
        notification.icon = R.drawable.appfans;
        notification.setLatestEventInfo(BreakpointDownloadApkService.this, name, "下载失败", PendingIntent.getActivity
                (this, 0, createDownloadIntent(), PendingIntent.FLAG_CANCEL_CURRENT));
        // flags starts at 0 and only AUTO_CANCEL is added, so unlike the progress notifications
        // this one can be cleared or dismissed by tapping it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(url.hashCode(), notification);

        DownloadDao dao = new DownloadDao(this);
        DownloadInfo info = dao.queryByUrl(url);
        if (info != null) {
            LogUtil.debugLog("onDownloadError --> down_len = " + info.downloadedLength);
        }
        downloadTasks.remove(url);
        // Fail is one of the states a later start command resumes, so the next start continues
        // from the saved downloadedLength if the file still exists.
        new DownloadDao(this).markFailed(url);
        broadcastProgress();
        MobclickAgent.onEvent(this, "download_stop");
        if (downloadTasks.size() == 0) {
            stopSelf();
        }
    }

    /**
     * Every notification uses request code 0 with an equal intent, so they share one PendingIntent
     * that opens MainAct with the "fName" extra naming DownloadManageFragment.
     */
    private Intent createDownloadIntent() {
        Intent intent = new Intent(BreakpointDownloadApkService.this, MainAct.class);
        Bundle bundle = new Bundle();
        bundle.putString("fName", DownloadManageFragment.class.getName());
        intent.putExtras(bundle);
        return intent;
    }

    private void broadcastProgress() {
        Intent intent = new Intent("download_progress_update");
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Creates the executor only if none exists, using threads from DownloadThreadFactory.
     */
    private synchronized void ensureExecutor() {
        if (executor == null) {
            DownloadThreadFactory factory = new DownloadThreadFactory(this);
            executor = Executors.newSingleThreadExecutor(factory);
        }
    }

}
