/*
 * Drives the activity's progress bar from page-load callbacks and sends phone-number links to the
 * dialer. A page start shows the bar at 1, and each loaded resource copies the WebView's current
 * progress. A page finish sets the bar to 100 and hides it.
 */
package com.fennelin.appsearch.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 内容浏览界面的网页客户端
 */
final class WebPageClient extends WebViewClient {
    final WebViewAct activity;

    WebPageClient(WebViewAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        activity.progressBar.setProgress(view.getProgress());
        super.onLoadResource(view, url);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.progressBar.setProgress(100);
        activity.progressBar.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressBar.setProgress(1);
        activity.progressBar.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        String telNum = "";
        // 取得电话号码WTAI号码
        if (url.startsWith("wtai://wp/mc;")) {
            telNum = url.substring(13);
        } else if (url.startsWith("tel:")) {
            telNum = url.substring(4);
        }

        // 拨号
        if (telNum != null && !"".equals(telNum)) {
            StringBuilder uriBuilder = new StringBuilder();
            uriBuilder.append("tel:").append(telNum.trim());
            Uri uri = Uri.parse(uriBuilder.toString());
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            activity.startActivity(intent);
            return true;
        }

        return false;
    }
}
