/*
 * Shows a web page in a WebView, titled by the intent's title extra. The incoming URL is
 * URL-encoded and sent as a query parameter of a fixed page address instead of being loaded
 * directly. JavaScript, file access, DOM storage, zoom and overview layout are turned on. Separate
 * clients handle page events, progress and downloads. Back steps through the WebView's history
 * before leaving the screen.
 */
package com.fennelin.appsearch.act;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennelin.appsearch.BaseActivity;
import com.fennelin.appsearch.R;
import com.fennelin.appsearch.net.ApiClient2;
import com.fennelin.appsearch.util.ExtraKeys;

public class WebViewAct extends BaseActivity implements View.OnClickListener {

    /** 上一个界面的唤起参数 */
    private String url, title;
    /** 网页 */
    private WebView webView;

    ProgressBar progressBar;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.return_btn: {
            finish();
            break;
        }
        }
    }

    // =========================
    // 重写生命周期方法
    // =========================

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.related_info_detail);
        // 默认参数
        Bundle bundle = this.getIntent().getExtras();
        // Extras must be present, because getExtras() is dereferenced without a check.
        url = bundle.getString(ExtraKeys.urlKey);
        // 修改为手机详情页
        url = "http://z.example/show.m?client=sclient&sr=" + ApiClient2.urlEncode(url);
        title = bundle.getString(ExtraKeys.titleKey);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.pb);

        findViewById(R.id.return_btn).setOnClickListener(this);

        TextView navText = (TextView) findViewById(R.id.nav_txt);
        navText.setText(title);

        // 加载资讯
        if (ExtraKeys.isDebug) {
            // The final wrapped URL is logged only when the debug flag is on.
            Log.d("RelatedInfoDetailActTtag", url);
        }

        // 设置JS可用
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 设置是否可访问本地资源
        webSettings.setAllowFileAccess(true);
        // 启用/禁用内置缩放机制
        webSettings.supportZoom();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // The page load is started before the chrome, page and download clients are attached.
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebViewChromeClient(this));
        webView.setWebViewClient(new WebPageClient(this));
        webView.setDownloadListener(new WebDownloadListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Back steps back in the page history while there is one; otherwise, and for every other
        // key, the default handling runs and its result is returned.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

}
