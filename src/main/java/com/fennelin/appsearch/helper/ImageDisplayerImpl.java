/*
 * Implements ImageDisplayer on Universal Image Loader's singleton ImageLoader, which must be
 * initialised before any display call. Every method uses the one DisplayImageOptions built in the
 * constructor. display, displayCached and displayRaw therefore behave the same. displayPlan first
 * rewrites the URL into an image-service request that carries the screen width.
 */
package com.fennelin.appsearch.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennelin.appsearch.util.AppConfig;
import com.fennelin.appsearch.util.ExtraKeys;
import com.fennelin.appsearch.util.UrlEncoder;

public final class ImageDisplayerImpl implements ImageDisplayer {

    private DisplayImageOptions imageConfig;

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4. Images are cached in memory and on disk. The
     * view is cleared before loading, so a reused list view never shows its previous image while
     * the new one loads.
     */
    public ImageDisplayerImpl() {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        imageConfig = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).decodingOptions(opt).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public void display(String url, ImageView view) {
        displayCached(url, view);
    }

    @Override
    public void displayWithListener(String url, ImageView view, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, view, imageConfig, listener);
    }

    @Override
    public void displayCached(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view, imageConfig);
    }

    @Override
    public void displayRaw(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view, imageConfig);
    }

    @Override
    public void displayPlan(String url, ImageView view) {
        // With a screen width of 1080, the request ends in "&width=1080&url=" followed by the
        // encoded URL. Encoding stops any '&' or '?' in that URL from splitting the outer query.
        StringBuilder sb = new StringBuilder("http://images.example/image.m?type=dplan");
        sb.append("&width=").append(AppConfig.screenWidth);
        sb.append("&url=").append(UrlEncoder.encode(url));
        String planUrl = sb.toString();
        if (ExtraKeys.isDebug) {
            Log.d("ImageLoaderImpltag", planUrl);
        }
        ImageLoader.getInstance().displayImage(planUrl, view, imageConfig);
    }

}
