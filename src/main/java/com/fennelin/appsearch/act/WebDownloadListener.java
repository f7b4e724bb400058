/*
 * Handles downloads in the web view screen by handing the URL to any app that accepts an
 * ACTION_VIEW intent; user agent, content disposition, type and length are ignored.
 */
package com.fennelin.appsearch.act;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 内容浏览界面的下载处理: a download link is handed to the system as a plain view intent.
 */
final class WebDownloadListener implements DownloadListener {
    final WebViewAct activity;

    WebDownloadListener(WebViewAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }
}
