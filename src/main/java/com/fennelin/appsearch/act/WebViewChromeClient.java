/*
 * Confirms every JavaScript alert immediately and returns true, so no alert dialog is shown and
 * the page's script continues.
 */
package com.fennelin.appsearch.act;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Web界面脚本处理器
 */
final class WebViewChromeClient extends WebChromeClient {
    final WebViewAct activity;

    WebViewChromeClient(WebViewAct activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        result.confirm();
        return true;
    }
}
