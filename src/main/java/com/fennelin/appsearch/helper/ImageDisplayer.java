/*
 * Defines how images are loaded by URL into an ImageView, with an optional loading listener and a
 * variant scaled to screen width. ImageDisplayerHolder hands out ImageDisplayerImpl as the
 * implementation.
 */
package com.fennelin.appsearch.helper;

import android.widget.ImageView;

public interface ImageDisplayer {

    public void display(String url, ImageView view);

    public void displayWithListener(String url, ImageView view, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener);

    public void displayCached(String url, ImageView view);

    public void displayRaw(String url, ImageView view);

    /**
     * 通过图片服务按屏幕宽度缩放后显示
     */
    public void displayPlan(String url, ImageView view);

}
