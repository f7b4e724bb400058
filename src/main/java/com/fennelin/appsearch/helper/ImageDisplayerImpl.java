package com.fennelin.appsearch.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.a.a.b.a.d;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.a.a.b.f;
import com.fennelin.appsearch.util.AppConfig;
import com.fennelin.appsearch.util.ExtraKeys;
import com.fennelin.appsearch.util.UrlEncoder;

public final class ImageDisplayerImpl implements ImageDisplayer {

    private d_2 imageConfig;

    public ImageDisplayerImpl() {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        imageConfig = new e_2().b().a().c().d().e().a(opt).a(Bitmap.Config.RGB_565).f();
    }

    @Override
    public void display(String url, ImageView view) {
        displayCached(url, view);
    }

    @Override
    public void displayWithOptions(String url, ImageView view, d options) {
        f.a().a(url, view, imageConfig, options);
    }

    @Override
    public void displayCached(String url, ImageView view) {
        f.a().a(url, view, imageConfig);
    }

    @Override
    public void displayRaw(String url, ImageView view) {
        f.a().a(url, view, imageConfig);
    }

    @Override
    public void displayPlan(String url, ImageView view) {
        StringBuilder sb = new StringBuilder("http://images.example/image.m?type=dplan");
        sb.append("&width=").append(AppConfig.screenWidth);
        sb.append("&url=").append(UrlEncoder.encode(url));
        String temp = sb.toString();
        if (ExtraKeys.isDebug) {
            Log.d("ImageLoaderImpltag", temp);
        }
        f.a().a(temp, view, imageConfig);
    }

}
